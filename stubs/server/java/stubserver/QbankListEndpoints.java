/*
 * Stub server (stubs/server): the question bank's endpoints of the list screens (issue 19):
 * the sets, the records, bets and history, chapters, exam points, recitation. Each path gets one
 * handler method, registered in the constructor with module.route(path, handler); the state is
 * kept here and seeded in reset() from data/qbank/list/ (QbankModule.seed). See QbankModule.
 */
package stubserver;

public class QbankListEndpoints {

    QbankListEndpoints(QbankModule module) {
    }

    synchronized void reset() {
    }
}
