/*
 * Stub server (stubs/server): the question bank's endpoints of the home screens (issue 17):
 * the subjects, the modules, the user's figures. Each path gets one
 * handler method, registered in the constructor with module.route(path, handler); the state is
 * kept here and seeded in reset() from data/qbank/home/ (QbankModule.seed). See QbankModule.
 */
package stubserver;

public class QbankHomeEndpoints {

    QbankHomeEndpoints(QbankModule module) {
    }

    synchronized void reset() {
    }
}
