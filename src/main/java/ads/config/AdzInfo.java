/*
 * Flat record for one ad zone and platform pairing. It holds the zone id and type, platform ids, a
 * virId string, and the same set, flow group and rotation report fields as AdzConfig. The
 * constructor sets strings to empty, timesLimit to "0,0,0,0", adzType to -1 and the other ints to
 * 0.
 */
package ads.config;

public class AdzInfo {
    public String adzId; // 最小id
    /**
     * 广告位
     */
    public int adzType;
    public int adzUnionType; // 广告位联运类型
    public String timesLimit;
    public int platformId;
    public int pPlatId;
    public int homeinters;  //首页插屏
    public String virId;  // dbt virid
    public int setId;
    public int flowGroupId;
    public int rotaId;
    public String adzReserved;
    public String setReserved;
    public String flowGroupReserved;
    public String rotaReserved;

    public AdzInfo(){
        adzId = "";
        adzType = -1;
        adzUnionType = 0;
        timesLimit = "0,0,0,0";
        platformId = 0;
        pPlatId = 0;
        homeinters = 0;
        virId = "";
        setId = 0;
        flowGroupId = 0;
        rotaId = 0;
        adzReserved = "";
        setReserved = "";
        flowGroupReserved = "";
        rotaReserved = "";
    }

    @Override
    public String toString() {
        // Leaves out timesLimit, the grouping ids and the reserved strings.
        return String.format("adzId=%s, adzType=%s, adzUnionType=%s, platformId=%s, pPlatId=%s, homeinters=%s, virId=%s", adzId, adzType, adzUnionType, platformId, pPlatId, homeinters, virId);
    }
}
