/*
 * Resolves resources by name and type in the app's own package, for names known only at runtime.
 * ResourceRef carries the name and type pair. hasResource and getResourceId return false or 0 when
 * either part is null or nothing matches, and the two getters read the value behind the resolved
 * id.
 */
package app.channel;

import android.content.Context;

public class ResourceLookup {
    public static class ResourceRef {
        private final String name;
        private final String defType;
        public ResourceRef(String name, String defType) {
            this.name = name;
            this.defType = defType;
        }
        public String getDefType() {
            return defType;
        }
        public String getName() {
            return name;
        }
    }

    public static boolean hasResource(Context context, ResourceRef resourceRef) {
        String defType = resourceRef.getDefType();
        String name = resourceRef.getName();
        return defType != null && name != null
                && context.getResources().getIdentifier(name, defType, context.getPackageName()) != 0;
    }


    public static int getResourceId(Context context, ResourceRef resourceRef) {
        String defType = resourceRef.getDefType();
        String name = resourceRef.getName();
        if (defType != null && name != null) {
            return context.getResources().getIdentifier(name, defType, context.getPackageName());
        }
        return 0;
    }

    /**
     * For a missing resource the id is 0, for which Resources throws NotFoundException, as
     * getString does too, so check hasResource first.
     */
    public static int getInteger(Context context, ResourceRef resourceRef) {
        return context.getResources().getInteger(getResourceId(context, resourceRef));
    }

    public static String getString(Context context, ResourceRef resourceRef) {
        return context.getResources().getString(getResourceId(context, resourceRef));
    }
}
