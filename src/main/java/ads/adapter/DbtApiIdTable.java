/*
 * Maps ad-slot ids to api ids using two fixed tables of {slot id, api id} pairs. Each table is
 * searched from the top by matching its first element.
 */
package ads.adapter;

/**
 * 广告位id集合
 */
public class DbtApiIdTable {


    /**
     * 广告位id和api_id
     */


    public static final int[][] DBT_API_IDS = {

           {501,2},
           {502,4},
           {503,5},
           {504,6},
           {505,7},
           {506,8},
           {507,9},
           {508,10},
           {509,11},
           {510,12},
           {511,13},
           {512,14},
           {513,15},
           {514,16},
           {515,17},
           {516,18},
           {517,1},
           {518,3},
           {519,19},
           {520,20},
           {521,21},
           {522,22},
           {523,23},
           {524,24},
           {525,25},
           {526,26},
           {527,27},
           {528,28},
           {529,29},
           {530,30},
           {531,31},
           {532,32},
           {533,33},
           {534,34},
           {535,35},
           {536,36},
           {537,37},
           {538,38},
           {539,39},
           {540,40},
    };

    /**
     * 根据广告位id获取id数组 = {广告位id, api_id}
     * @param adsId
     */
    public static int[] getDbtApiIds(int adsId) {
        // Scans in table order and returns the first row whose slot id matches. The returned array
        // is the table's own row, not a copy, so writing into it changes the table for every later
        // lookup.
        for (int[] ids : DBT_API_IDS) {
            if (ids[0] == adsId) {
                return ids;
            }
        }
        // No row matches, for example slot id 541 or 0, so callers must handle null.
        return null;
    }




    /**
     * 插屏视频广告位id和api_id：{广告位id,api_id}
     */
    public static final int[][] DBT_VIDEO_INTERS_API_IDS = {
            //插屏视屏广告位
            {522,22},
            {524,24},
    };

    /**
     * Same search, limited to the video-interstitial table. Slot 522 gives {522,22}, while slot
     * 501 gives null even though the main table has it.
     */
    public static int[] getDbtVideoIntersApiIds(int adsId) {
        for (int[] ids : DBT_VIDEO_INTERS_API_IDS) {
            if (ids[0] == adsId) {
                return ids;
            }
        }
        return null;
    }
}
