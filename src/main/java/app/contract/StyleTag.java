package app.contract;

/**
 * Declares no methods; DisplayItem.menu holds values of this type.
 */
public interface StyleTag {
}
