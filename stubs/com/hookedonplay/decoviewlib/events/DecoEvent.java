// Stand-in for the arc-chart library's timed event (not served here): show a series or move it to a position.
package com.hookedonplay.decoviewlib.events;

public class DecoEvent {

    /**
     * Only show and move here; the real library also has hide, colour-change and effect events.
     */
    public enum EventType { EVENT_SHOW, EVENT_MOVE }

    public interface ExecuteEventListener {
        void onEventStart(DecoEvent event);

        void onEventEnd(DecoEvent event);
    }

    public static class Builder {
        private final EventType type;
        private float position;
        private int index = -1;
        private long delay;
        // Used when setDuration is not given.
        private long duration = 3000L;
        private ExecuteEventListener listener;

        public Builder(EventType type, boolean unused) {
            this.type = type;
        }

        public Builder(float position) {
            this.type = EventType.EVENT_MOVE;
            this.position = position;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setListener(ExecuteEventListener listener) {
            this.listener = listener;
            return this;
        }

        public DecoEvent build() {
            return new DecoEvent(this);
        }
    }

    public final EventType type;
    public final float position;
    /** Series index; -1 (show events only) means every series. */
    public final int index;
    public final long delay;
    public final long duration;
    private final ExecuteEventListener listener;

    private DecoEvent(Builder builder) {
        type = builder.type;
        position = builder.position;
        index = builder.index;
        delay = builder.delay;
        duration = builder.duration;
        listener = builder.listener;
    }

    public void started() {
        if (listener != null) {
            listener.onEventStart(this);
        }
    }

    public void ended() {
        if (listener != null) {
            listener.onEventEnd(this);
        }
    }
}
