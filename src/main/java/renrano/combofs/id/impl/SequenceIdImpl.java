package renrano.combofs.id.impl;

import renrano.combofs.id.IdMaker;

/**
 * Time-based ids that stay unique across restarts: milliseconds since EPOCH, then the worker id,
 * then a sequence within the millisecond.
 */
public class SequenceIdImpl implements IdMaker {

    private static final long EPOCH = 1577836800000L; // 2020-01-01T00:00:00Z

    private static final int WORKER_BITS = 10;

    private static final int SEQUENCE_BITS = 12;

    private static final long SEQUENCE_MASK = (1L << SEQUENCE_BITS) - 1;

    private final long workerId;

    private long lastMillis = -1L;

    private long sequence = 0L;

    public SequenceIdImpl(Long workerId) {
        this.workerId = workerId;
    }

    @Override
    public synchronized Long makeId() {
        long millis = Math.max(System.currentTimeMillis(), lastMillis);
        if (millis == lastMillis) {
            sequence = (sequence + 1) & SEQUENCE_MASK;
            if (sequence == 0) {
                millis++; // this millisecond's sequence is used up: borrow the next one
            }
        } else {
            sequence = 0L;
        }
        lastMillis = millis;
        return ((millis - EPOCH) << (WORKER_BITS + SEQUENCE_BITS)) | (workerId << SEQUENCE_BITS) | sequence;
    }
}
