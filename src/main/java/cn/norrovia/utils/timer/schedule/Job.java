package cn.norrovia.utils.timer.schedule;

import cn.norrovia.utils.timer.trigger.Trigger;

/**
 * Work that a trigger fires, run off the main thread.
 */
public interface Job {
    /**
     * Called on the scheduler's background thread, with the trigger that fired it.
     */
    void execute(Trigger trigger);
}
