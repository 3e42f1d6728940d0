/*
 * Native zone config that adds nothing to AdzConfig's fields or defaults.
 */
package ads.config;

public class NativeAdzConfig extends AdzConfig {
}
