/* Stand-in for the iFlytek speech SDK: what a recognizer tells when its engine is ready (see SpeechRecognizer). */
package com.iflytek.cloud;

public interface InitListener {
}
