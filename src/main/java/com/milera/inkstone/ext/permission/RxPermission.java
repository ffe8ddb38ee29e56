package com.milera.inkstone.ext.permission;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

/**
 * Asks an activity for permissions and answers their state as one result. Permissions already
 * granted answer at once; otherwise the system prompt is shown (through a headless fragment) and
 * the result is read after the user answered. With a rationale, the caller's source runs first
 * (a confirm dialog, say) and its result decides whether the prompt is shown.
 */
public class RxPermission {

    private static final String TAG = "inkstone_rx_permission";

    private RxPermission() {
    }

    /** Must be subscribed on the main thread. */
    public static SingleSource<RxPermissionResult> from(FragmentActivity activity, String[] permissions, boolean showRationale) {
        final ActivityRef ref = ActivityRef.create(activity, permissions);
        return Single.create(emitter -> request(ref, emitter));
    }

    /** Must be subscribed on the main thread. */
    public static SingleSource<RxPermissionResult> from(FragmentActivity activity, String[] permissions,
                                                        @Nullable Function<RxPermissionResult, SingleSource<RxPermissionResult>> rationale) {
        final ActivityRef ref = ActivityRef.create(activity, permissions);
        RxPermissionResult current = new RxPermissionResult(ref);
        if (current.isAllGranted() || rationale == null) {
            return from(activity, permissions, false);
        }
        SingleSource<RxPermissionResult> confirm;
        try {
            confirm = rationale.apply(current);
        } catch (Exception e) {
            return Single.error(e);
        }
        return Single.wrap(confirm)
                .flatMap(confirmed -> Single.create((SingleEmitter<RxPermissionResult> emitter) -> request(ref, emitter)));
    }

    private static void request(ActivityRef ref, SingleEmitter<RxPermissionResult> emitter) {
        RxPermissionResult current = new RxPermissionResult(ref);
        FragmentActivity activity = ref.get();
        if (current.isAllGranted() || activity == null) {
            emitter.onSuccess(current);
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.mRef = ref;
        fragment.mEmitter = emitter;
        fm.beginTransaction().add(fragment, TAG + System.nanoTime()).commitNowAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x7e11;
        ActivityRef mRef;
        SingleEmitter<RxPermissionResult> mEmitter;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mRef == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            //noinspection deprecation
            requestPermissions(mRef.getPermissions(), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || mEmitter == null) {
                return;
            }
            mEmitter.onSuccess(new RxPermissionResult(mRef));
            mEmitter = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
