package app.contract;

/**
 * Declares no methods; DisplayItem.style holds values of this type.
 */
public interface StyleTag {
}
