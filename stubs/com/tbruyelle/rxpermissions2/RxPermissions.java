// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions library):
// a small working replacement built on the AndroidX Activity Result API and RxJava 2.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {

    private final FragmentActivity activity;
    private final ActivityResultLauncher<String[]> launcher;
    private PublishSubject<Boolean> pending;

    /** Must be called before the activity is STARTED (e.g. in onCreate). */
    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.launcher = activity.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                this::onResult);
    }

    /** Emits true once if every permission is granted (asking for the missing ones first), else false. */
    public Observable<Boolean> request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Observable.just(true);
        }
        PublishSubject<Boolean> subject = PublishSubject.create();
        if (pending != null) {
            // A newer request replaces one still waiting; the old one is answered as not granted.
            pending.onNext(false);
            pending.onComplete();
        }
        pending = subject;
        launcher.launch(missing.toArray(new String[0]));
        return subject;
    }

    private void onResult(Map<String, Boolean> result) {
        PublishSubject<Boolean> subject = pending;
        pending = null;
        if (subject == null) {
            return;
        }
        boolean allGranted = !result.isEmpty();
        for (Boolean granted : result.values()) {
            if (!Boolean.TRUE.equals(granted)) {
                allGranted = false;
            }
        }
        subject.onNext(allGranted);
        subject.onComplete();
    }
}
