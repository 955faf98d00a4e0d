// Stand-in for the ButterKnife view binding library. No class here carries binding
// annotations, so there is nothing to bind.
package butterknife;

import android.view.View;

public final class ButterKnife {

    public static Unbinder bind(Object target, View source) {
        return new Unbinder() {
            @Override
            public void unbind() {
            }
        };
    }
}
