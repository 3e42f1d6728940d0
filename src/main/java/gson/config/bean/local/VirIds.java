package gson.config.bean.local;

/**
 * An entry of a zone's or platform's admobPlatVirIds list in the ad config (Gson bean); the code
 * reads none of its fields.
 */
public class VirIds {
}
