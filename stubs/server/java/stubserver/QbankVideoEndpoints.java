/*
 * Stub server (stubs/server): the question bank's endpoints of the video answers and their
 * report (issue 20). Each path gets one
 * handler method, registered in the constructor with module.route(path, handler); the state is
 * kept here and seeded in reset() from data/qbank/video/ (QbankModule.seed). See QbankModule.
 */
package stubserver;

public class QbankVideoEndpoints {

    QbankVideoEndpoints(QbankModule module) {
    }

    synchronized void reset() {
    }
}
