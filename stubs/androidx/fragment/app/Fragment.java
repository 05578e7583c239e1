package androidx.fragment.app;

/**
 * Stand-in for the AndroidX Fragment (an AAR): only the type that StringUtils.concatFragment takes.
 */
public class Fragment {
}
