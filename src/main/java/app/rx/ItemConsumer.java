/*
 * A single callback that receives either a stream's item or a permission answer.
 */
package app.rx;

public interface ItemConsumer {

    void accept(Object item);
}
