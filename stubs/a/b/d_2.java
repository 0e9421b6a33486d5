// Stand-in for the shrunk RxJava 2 emitter (a.b.d_2): hands on to io.reactivex.ObservableEmitter.
package a.b;

import io.reactivex.ObservableEmitter;

public class d_2<T> {

    private final ObservableEmitter<T> emitter;

    d_2(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    /** onNext; a null value reaches the observer's onError, as RxJava sends it. */
    public void a(T value) {
        emitter.onNext(value);
    }

    /** onComplete */
    public void j_() {
        emitter.onComplete();
    }
}
