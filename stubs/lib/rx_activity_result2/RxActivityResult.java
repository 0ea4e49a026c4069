// Stand-in for RxActivityResult (rx_activity_result2.RxActivityResult): starts an intent for a
// result from a FragmentActivity and emits what comes back, then completes. The result arrives
// through a headless fragment added to that activity, on the platform's usual path.
package rx_activity_result2;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

@SuppressWarnings("deprecation")
public final class RxActivityResult {
    private RxActivityResult() {
    }

    /** Nothing to hook: each call's fragment receives its own result. */
    public static void register(Application application) {
    }

    public static Builder on(FragmentActivity activity) {
        return new Builder(activity);
    }

    public static final class Builder {
        private final FragmentActivity activity;

        Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Observable<Result> startIntent(Intent intent) {
            return Observable.create(emitter -> {
                ResultFragment fragment = new ResultFragment();
                fragment.emitter = emitter;
                activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
                fragment.startActivityForResult(intent, 1);
            });
        }
    }

    public static final class Result {
        private final int resultCode;
        private final Intent data;

        Result(int resultCode, Intent data) {
            this.resultCode = resultCode;
            this.data = data;
        }

        public int resultCode() {
            return resultCode;
        }

        /** Null when the started activity gave no data (e.g. a cancel). */
        public Intent data() {
            return data;
        }
    }

    public static class ResultFragment extends Fragment {
        ObservableEmitter<Result> emitter;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A fragment the system re-created after the activity was has no subscriber.
            if (emitter != null) {
                emitter.onNext(new Result(resultCode, data));
                emitter.onComplete();
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
