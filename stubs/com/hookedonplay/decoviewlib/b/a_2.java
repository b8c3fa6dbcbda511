// Stand-in for the arc-chart library's timed event (not served here): show a series or move it to a position.
package com.hookedonplay.decoviewlib.b;

public class a_2 {

    public enum b_2 { EVENT_SHOW, EVENT_MOVE }

    public interface c {
        void a(a_2 event);

        void b(a_2 event);
    }

    public static class a_3 {
        private final b_2 type;
        private float position;
        private int index = -1;
        private long delay;
        // Used when b(long) is not given.
        private long duration = 3000L;
        private c listener;

        public a_3(b_2 type, boolean unused) {
            this.type = type;
        }

        public a_3(float position) {
            this.type = b_2.EVENT_MOVE;
            this.position = position;
        }

        public a_3 a(int index) {
            this.index = index;
            return this;
        }

        public a_3 a(long delay) {
            this.delay = delay;
            return this;
        }

        public a_3 b(long duration) {
            this.duration = duration;
            return this;
        }

        public a_3 a(c listener) {
            this.listener = listener;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }

    public final b_2 type;
    public final float position;
    /** Series index; -1 (show events only) means every series. */
    public final int index;
    public final long delay;
    public final long duration;
    private final c listener;

    private a_2(a_3 builder) {
        type = builder.type;
        position = builder.position;
        index = builder.index;
        delay = builder.delay;
        duration = builder.duration;
        listener = builder.listener;
    }

    public void started() {
        if (listener != null) {
            listener.a(this);
        }
    }

    public void ended() {
        if (listener != null) {
            listener.b(this);
        }
    }
}
