/*
 * Carries app events through one serialized PublishSubject. post pushes a pair of tag and value.
 * register filters on one tag, unwraps the value, and passes it on only if it is an instance of
 * the given class. A subscriber sees only events posted after it subscribed.
 */
package com.fentaza.dm.rxbus;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

// Events as {tag, object} pairs
public class RxBus {
    private static final RxBus instance = new RxBus();
    /**
     * toSerialized lets post be called from any thread, such as OkHttp callback threads, while
     * keeping emissions in sequence.
     */
    private final Subject<Object[]> bus = PublishSubject.<Object[]>create().toSerialized();

    public static RxBus getInstance() {
        return instance;
    }

    public <T> Observable<T> register(final String tag, Class<T> cls) {
        return bus.filter(new Predicate<Object[]>() {
            @Override
            public boolean test(Object[] e) {
                // Tags match by exact, case-sensitive string.
                return tag.equals(e[0]);
            }
        }).map(new Function<Object[], Object>() {
            @Override
            public Object apply(Object[] e) {
                return e[1];
            }
        }).ofType(cls);
    }

    public void post(String tag, Object o) {
        // null becomes "", so every pair carries a value and String subscribers still receive it.
        bus.onNext(new Object[]{tag, o == null ? "" : o});
    }
}
