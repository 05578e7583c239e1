package butterknife;

/**
 * Stand-in for ButterKnife's Unbinder (an AAR): the type the generated bindings implement.
 */
public interface Unbinder {
}
