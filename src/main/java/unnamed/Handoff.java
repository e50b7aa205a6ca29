package unnamed;

/**
 * Blocking hand-off for single objects: exchange() stores a value and wakes
 * waiting threads, take() waits until a value is present and removes it.
 */
public final class Handoff {

    private Object value;

    /**
     * Overwrites a value that was never taken and returns it. Passing null leaves take() waiting.
     */
    public final synchronized Object exchange(Object data) {
        Object payload = this.value;
        this.value = data;
        notifyAll();
        return payload;
    }
    
    public final synchronized Object take() throws InterruptedException {
        
        while (this.value == null) {
            wait();
        }
        Object payload = this.value;
        this.value = null;
        return payload;
    }
}
