// Stand-in for the Baidu map SDK: the place names that the route search (and the stand-in server's
// geocoder) know, with approximate coordinates of their centres; the cities below, then those of places.tsv.
package com.baidu.mapapi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CityTable {

    // Districts are keyed as they follow their city in an address; districts of a municipality are
    // keyed by their own (unique) name.
    private static final Object[][] DISTRICTS = {
            {"杭州市西湖区", 30.260, 120.130}, {"杭州市滨江区", 30.208, 120.212}, {"杭州市萧山区", 30.184, 120.264},
            {"广州市天河区", 23.125, 113.361}, {"深圳市南山区", 22.533, 113.930},
            {"海淀区", 39.959, 116.298}, {"浦东新区", 31.221, 121.544}, {"滨海新区", 39.003, 117.710},
            {"渝中区", 29.557, 106.569},
    };

    private static final List<Object[]> CITIES = new ArrayList<>(Arrays.asList(new Object[][]{
            {"北京", 39.904, 116.407}, {"天津", 39.084, 117.201}, {"上海", 31.230, 121.474},
            {"重庆", 29.563, 106.551}, {"石家庄", 38.042, 114.515}, {"太原", 37.870, 112.549},
            {"呼和浩特", 40.842, 111.749}, {"沈阳", 41.806, 123.432}, {"大连", 38.914, 121.615},
            {"长春", 43.817, 125.324}, {"哈尔滨", 45.803, 126.535}, {"南京", 32.060, 118.797},
            {"苏州", 31.299, 120.585}, {"杭州", 30.274, 120.155}, {"宁波", 29.868, 121.544},
            {"合肥", 31.821, 117.227}, {"福州", 26.074, 119.296}, {"厦门", 24.480, 118.089},
            {"南昌", 28.683, 115.858}, {"济南", 36.651, 117.120}, {"青岛", 36.067, 120.383},
            {"郑州", 34.746, 113.625}, {"武汉", 30.593, 114.305}, {"长沙", 28.228, 112.939},
            {"广州", 23.129, 113.264}, {"深圳", 22.543, 114.058}, {"南宁", 22.817, 108.366},
            {"海口", 20.044, 110.199}, {"成都", 30.573, 104.066}, {"贵阳", 26.647, 106.630},
            {"昆明", 24.880, 102.833}, {"拉萨", 29.652, 91.172}, {"西安", 34.342, 108.940},
            {"兰州", 36.061, 103.834}, {"西宁", 36.617, 101.778}, {"银川", 38.487, 106.231},
            {"乌鲁木齐", 43.825, 87.617}, {"台北", 25.033, 121.565}, {"香港", 22.320, 114.170},
            {"澳门", 22.199, 113.544},
    }));

    static {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                CityTable.class.getResourceAsStream("places.tsv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.startsWith("#")) {
                    String[] f = line.split("\t");
                    CITIES.add(new Object[]{f[0], Double.valueOf(f[1]), Double.valueOf(f[2])});
                }
            }
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    // A province stands for its capital.
    private static final String[][] PROVINCES = {
            {"河北", "石家庄"}, {"山西", "太原"}, {"内蒙古", "呼和浩特"}, {"辽宁", "沈阳"}, {"吉林", "长春"},
            {"黑龙江", "哈尔滨"}, {"江苏", "南京"}, {"浙江", "杭州"}, {"安徽", "合肥"}, {"福建", "福州"},
            {"江西", "南昌"}, {"山东", "济南"}, {"河南", "郑州"}, {"湖北", "武汉"}, {"湖南", "长沙"},
            {"广东", "广州"}, {"广西", "南宁"}, {"海南", "海口"}, {"四川", "成都"}, {"贵州", "贵阳"},
            {"云南", "昆明"}, {"西藏", "拉萨"}, {"陕西", "西安"}, {"甘肃", "兰州"}, {"青海", "西宁"},
            {"宁夏", "银川"}, {"新疆", "乌鲁木齐"}, {"台湾", "台北"},
    };

    /**
     * Returns {lat, lng} of the most precise known place that the name contains (a district before
     * a city before a province; on a tie, the one named first), or null.
     */
    public static double[] find(String name) {
        Object[] row = first(Arrays.asList(DISTRICTS), name);
        if (row == null) {
            row = first(CITIES, name);
        }
        if (row == null) {
            Object[] province = first(Arrays.asList(PROVINCES), name);
            return province == null ? null : find((String) province[1]);
        }
        return new double[]{(Double) row[1], (Double) row[2]};
    }

    private static Object[] first(List<? extends Object[]> rows, String name) {
        Object[] best = null;
        int bestAt = Integer.MAX_VALUE;
        for (Object[] row : rows) {
            int at = name.indexOf((String) row[0]);
            if (at >= 0 && at < bestAt) {
                best = row;
                bestAt = at;
            }
        }
        return best;
    }
}
