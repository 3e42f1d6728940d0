/*
 * Gson bean holding a rotation id and two test tag strings, which stay empty when the JSON leaves
 * them out.
 */
package gson.config.bean.local;

/**
 * The A/B test tags of one rotation, sent along with its reports.
 */
public class AdzTag {
    public int rotaId;
    public String rotaTest = "";
    public String groupTest = "";

    public String getRotaTest() {
        return rotaTest;
    }

    public String getGroupTest() {
        return groupTest;
    }
}
