/*
 * Stub server (stubs/server): the question bank's endpoints of the answer screens (issue 18):
 * papers, answers, handing in. Each path gets one
 * handler method, registered in the constructor with module.route(path, handler); the state is
 * kept here and seeded in reset() from data/qbank/answer/ (QbankModule.seed). See QbankModule.
 */
package stubserver;

public class QbankAnswerEndpoints {

    QbankAnswerEndpoints(QbankModule module) {
    }

    synchronized void reset() {
    }
}
