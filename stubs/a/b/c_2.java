// Stand-in for the shrunk RxJava 2 Observable (a.b.c_2): hands each call on to io.reactivex.Observable.
package a.b;

import a.b.b.b_2;
import a.b.d.e;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

public class c_2<T> {

    private final Observable<T> source;

    protected c_2(Observable<T> source) {
        this.source = source;
    }

    /** create */
    public static <T> c_2<T> a(e_2<T> onSubscribe) {
        return new c_2<>(Observable.create(emitter -> onSubscribe.a(new d_2<>(emitter))));
    }

    /** map */
    public <R> c_2<R> a(e<? super T, ? extends R> mapper) {
        return new c_2<>(source.map(mapper::a));
    }

    /** subscribeOn */
    public c_2<T> b(Scheduler scheduler) {
        return new c_2<>(source.subscribeOn(scheduler));
    }

    /** observeOn */
    public c_2<T> a(Scheduler scheduler) {
        return new c_2<>(source.observeOn(scheduler));
    }

    /** subscribe(Observer) */
    public void a(g_2<? super T> observer) {
        source.subscribe(new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                observer.a((b_2) d::isDisposed);
            }

            @Override
            public void onNext(T value) {
                observer.a_(value);
            }

            @Override
            public void onError(Throwable error) {
                observer.a(error);
            }

            @Override
            public void onComplete() {
                observer.d_();
            }
        });
    }

    /** subscribe() */
    public b_2 b() {
        return source.subscribe()::isDisposed;
    }
}
