// Replaces Luban's CompressionPredicate (top.zibin.luban), not served by any registry.
package top.zibin.luban;

/** Decides per source path whether it is compressed; false hands the source back unchanged. */
public interface CompressionPredicate {
    boolean apply(String path);
}
