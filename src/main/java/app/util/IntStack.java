package app.util;

/**
 * A stack of ints backed by an int array.
 */
public class IntStack {

  private int[] elements = new int[8];
  private int count = 0;

  /**
   * Push an int onto the stack.
   */
  public void push(int val) {
    // When full, capacity doubles, e.g. 8 to 16, copying the count live elements.
    if (elements.length == count) {
      int[] newElements = new int[count + count];
      System.arraycopy(elements, 0, newElements, 0, count);
      elements = newElements;
    }
    elements[count++] = val;
  }

  /**
   * Remove all the elements.
   */
  public void clear() {
    count = 0;
    if (elements.length != 8) {
      elements = new int[8];
    }
  }

  /**
   * Get all the internal elements.
   */
  public int[] getElements() {
    // Returns the backing array itself; it can be longer than size(), and slots at or past count
    // hold stale values.
    return elements;
  }

  /**
   * Pop an int off the top of the stack.
   */
  public int pop() {
    // No empty check: popping an empty stack throws ArrayIndexOutOfBoundsException.
    return elements[--count];
  }

  /**
   * Get the number of elements on the stack.
   */
  public int size() {
    return count;
  }
}
