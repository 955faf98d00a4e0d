// Stand-in for the ButterKnife view binding library's Unbinder.
package butterknife;

public interface Unbinder {
    void unbind();
}
