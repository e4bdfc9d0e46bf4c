/*
 * Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2, not served): asks Android for the
 * permissions the app does not hold yet and tells, once the user has answered, whether all are
 * granted (a headless fragment of the Activity hears the answer, as the library's does).
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        Asker asker = new Asker();
        activity.getFragmentManager().beginTransaction().add(asker, TAG).commitNow();
        asker.requestPermissions(permissions, 1);
        return asker.answer;
    }

    /** Hears the user's answer. */
    public static class Asker extends Fragment {

        final PublishSubject<Boolean> answer = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            answer.onNext(granted);
            answer.onComplete();
        }
    }
}
