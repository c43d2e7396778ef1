/*
 * Base for tasks with a fixed priority and weight, each run against a database supplied by the
 * caller.
 */
package app.task;

import sqlite.SupportDatabase;

public abstract class BaseTask {
    public final int priority;
    public final int weight;

    public BaseTask(int priority, int weight) {
        this.priority = priority;
        this.weight = weight;
    }
    
    public abstract void execute(SupportDatabase db);
}
