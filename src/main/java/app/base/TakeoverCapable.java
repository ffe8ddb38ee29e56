/*
 * Lets a queue hand its collected work over to another queue when switching.
 */
package app.base;

public interface TakeoverCapable {

    void takeOver(TaskQueue targetQueue);
}
