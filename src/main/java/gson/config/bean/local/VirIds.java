package gson.config.bean.local;

/**
 * A virtual ad id of a zone or platform, as the config lists them.
 */
public class VirIds {
    public String virId = "";
}
