// Stand-in for the shrunk RxAndroid AndroidSchedulers (a.b.a.b.a_2): the main thread as an RxJava scheduler.
package a.b.a.b;

import android.os.Handler;
import android.os.Looper;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class a_2 {

    private static final Scheduler MAIN = Schedulers.from(task -> new Handler(Looper.getMainLooper()).post(task));

    /** mainThread */
    public static Scheduler a() {
        return MAIN;
    }
}
