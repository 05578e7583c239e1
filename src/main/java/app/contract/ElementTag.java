package app.contract;

/**
 * Declares no methods; implementing it only marks a class with this type.
 */
public interface ElementTag {
}
