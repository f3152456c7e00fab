package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stand-in's figures: each day of a shop (or of one of its entrances, floors or areas) is
 * computed from the shop's parameters in data.json, its weekday and month, that day's weather and
 * a fixed per-day spread, so every period sums to the same figures each time it is asked for.
 */
class Figures {

    static final int YEAR = 1, SEASON = 2, MONTH = 3, DAY = 4, WEEK = 5;

    private final JsonObject data;
    private final LocalDate today;

    Figures(JsonObject data, LocalDate today) {
        this.data = data;
        this.today = today;
    }

    /** A whole shop, or a part of it that takes the given share of its customers. */
    static class Unit {
        final JsonObject shop;
        final String id, name;
        final double share;

        Unit(JsonObject shop, String id, String name, double share) {
            this.shop = shop;
            this.id = id;
            this.name = name;
            this.share = share;
        }
    }

    /** Sums over the days of a period that have data. */
    static class Totals {
        int days;
        long passengers, orders, multi;
        double sales, depth, male, rent;
        final double[] ages = new double[15];
    }

    JsonObject shop(String shopId) {
        for (JsonElement element : data.getAsJsonArray("shops")) {
            if (element.getAsJsonObject().get("shopId").getAsString().equals(shopId)) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no shop " + shopId);
    }

    Unit whole(JsonObject shop) {
        return new Unit(shop, shop.get("shopId").getAsString(), shop.get("shopName").getAsString(), 1);
    }

    /** The entrances (flowType 4), floors (2) or areas (3) of a shop. */
    List<Unit> parts(JsonObject shop, String flowType) {
        String key = "2".equals(flowType) ? "floors" : "3".equals(flowType) ? "areas" : "entrances";
        List<Unit> units = new ArrayList<>();
        for (JsonElement element : shop.getAsJsonArray(key)) {
            JsonArray part = element.getAsJsonArray();
            units.add(new Unit(shop, part.get(0).getAsString(), part.get(1).getAsString(), part.get(2).getAsDouble()));
        }
        return units;
    }

    /** A fixed spread in [-1, 1] for a key, a day and a figure. */
    static double noise(String key, LocalDate day, int figure) {
        long h = (key + "|" + day + "|" + figure).hashCode() * 0x9E3779B97F4A7C15L;
        h ^= h >>> 29;
        return (Math.floorMod(h, 20001) - 10000) / 10000.0;
    }

    private double number(String array, int index) {
        return data.getAsJsonArray(array).get(index).getAsDouble();
    }

    double temperature(LocalDate day) {
        JsonArray temperatures = data.getAsJsonObject("weather").getAsJsonArray("monthTemperatures");
        return Math.round(temperatures.get(day.getMonthValue() - 1).getAsDouble() + 5 * noise("temperature", day, 0));
    }

    /** Index of the day's weather type; snow only when it is cold enough, rain otherwise. */
    int weather(LocalDate day) {
        JsonArray chances = data.getAsJsonObject("weather").getAsJsonArray("chances");
        double u = (noise("weather", day, 0) + 1) / 2, sum = 0;
        int type = chances.size() - 1;
        for (int i = 0; i < chances.size(); i++) {
            sum += chances.get(i).getAsDouble();
            if (u <= sum) {
                type = i;
                break;
            }
        }
        boolean cold = temperature(day) <= 2;
        if (type == 4 && !cold) return 3;
        if (type == 3 && cold) return 4;
        return type;
    }

    boolean hasData(Unit unit, LocalDate day) {
        return !day.isAfter(today) && !day.isBefore(LocalDate.parse(unit.shop.get("opened").getAsString()));
    }

    void addDay(Totals t, Unit unit, LocalDate day) {
        if (!hasData(unit, day)) {
            return;
        }
        JsonObject s = unit.shop;
        double weatherFactor = data.getAsJsonObject("weather").getAsJsonArray("factors").get(weather(day)).getAsDouble();
        double base = s.get("passengers").getAsDouble() * number("weekdayFactors", day.getDayOfWeek().getValue() - 1)
                * number("monthFactors", day.getMonthValue() - 1) * weatherFactor * (1 + 0.12 * noise(s.get("shopId").getAsString(), day, 1));
        long passengers = Math.round(base * unit.share * (unit.share < 1 ? 1 + 0.06 * noise(unit.id, day, 2) : 1));
        long orders = Math.round(passengers * s.get("conversion").getAsDouble() * (1 + 0.08 * noise(unit.id, day, 3)));
        t.days++;
        t.passengers += passengers;
        t.orders += orders;
        t.sales += Math.round(orders * s.get("price").getAsDouble() * (1 + 0.1 * noise(unit.id, day, 4)) * 100) / 100.0;
        t.multi += Math.round(orders * s.get("multiRate").getAsDouble() * (1 + 0.1 * noise(unit.id, day, 5)));
        t.depth += s.get("depth").getAsDouble() * (1 + 0.05 * noise(unit.id, day, 6));
        double male = s.get("male").getAsDouble() * (1 + 0.06 * noise(unit.id, day, 7));
        t.male += passengers * male;
        t.rent += s.get("rent").getAsDouble() * unit.share;
        for (int i = 0; i < t.ages.length; i++) {
            t.ages[i] += passengers * number("ages", i) * (1 + 0.1 * noise(unit.id, day, 10 + i));
        }
    }

    Totals totals(Unit unit, LocalDate[] period) {
        Totals t = new Totals();
        for (LocalDate day = period[0]; !day.isAfter(period[1]); day = day.plusDays(1)) {
            addDay(t, unit, day);
        }
        return t;
    }

    // ---- periods -----------------------------------------------------------------------------

    /** First and last day of the period that a date value of a query type names. */
    static LocalDate[] period(String value, int queryType) {
        String[] parts = value.split("-");
        int year = Integer.parseInt(parts[0]);
        LocalDate start;
        LocalDate end;
        switch (queryType) {
            case DAY:
                start = end = LocalDate.parse(value);
                break;
            case WEEK:
                start = LocalDate.of(year, 1, 4).with(WeekFields.ISO.weekOfWeekBasedYear(), Integer.parseInt(parts[1]))
                        .with(DayOfWeek.MONDAY);
                end = start.plusDays(6);
                break;
            case MONTH:
                start = YearMonth.of(year, Integer.parseInt(parts[1])).atDay(1);
                end = start.plusMonths(1).minusDays(1);
                break;
            case SEASON:
                start = LocalDate.of(year, (Integer.parseInt(parts[1]) - 1) * 3 + 1, 1);
                end = start.plusMonths(3).minusDays(1);
                break;
            case YEAR:
                start = LocalDate.of(year, 1, 1);
                end = LocalDate.of(year, 12, 31);
                break;
            default:
                throw new IllegalArgumentException("queryType " + queryType);
        }
        return new LocalDate[]{start, end};
    }

    /** The date value of the period of a query type that starts on this day. */
    static String value(LocalDate start, int queryType) {
        switch (queryType) {
            case DAY:
                return start.toString();
            case WEEK:
                return start.get(WeekFields.ISO.weekBasedYear()) + "-" + start.get(WeekFields.ISO.weekOfWeekBasedYear());
            case MONTH:
                return String.format(Locale.ROOT, "%d-%02d", start.getYear(), start.getMonthValue());
            case SEASON:
                return start.getYear() + "-" + ((start.getMonthValue() - 1) / 3 + 1);
            default:
                return String.valueOf(start.getYear());
        }
    }

    /** The period before (环比) or a year before (同比) a period. */
    static LocalDate[] earlier(LocalDate[] period, int queryType, boolean yearBefore) {
        LocalDate start;
        if (yearBefore) {
            start = queryType == WEEK ? period[0].minusWeeks(52) : period[0].minusYears(1);
        } else {
            switch (queryType) {
                case DAY:
                    start = period[0].minusDays(1);
                    break;
                case WEEK:
                    start = period[0].minusWeeks(1);
                    break;
                case MONTH:
                    start = period[0].minusMonths(1);
                    break;
                case SEASON:
                    start = period[0].minusMonths(3);
                    break;
                default:
                    start = period[0].minusYears(1);
            }
        }
        return period(value(start, queryType), queryType);
    }

    /** The points of a period's chart: hours of a day, days of a week or month, else months. */
    List<LocalDate[]> points(LocalDate[] period, int queryType) {
        List<LocalDate[]> points = new ArrayList<>();
        if (queryType == DAY) {
            for (int i = 0; i < data.getAsJsonArray("hours").size(); i++) {
                points.add(period);
            }
        } else if (queryType == WEEK || queryType == MONTH) {
            for (LocalDate day = period[0]; !day.isAfter(period[1]); day = day.plusDays(1)) {
                points.add(new LocalDate[]{day, day});
            }
        } else {
            for (LocalDate month = period[0]; !month.isAfter(period[1]); month = month.plusMonths(1)) {
                points.add(new LocalDate[]{month, month.plusMonths(1).minusDays(1)});
            }
        }
        return points;
    }

    List<String> axis(LocalDate[] period, int queryType) {
        List<String> axis = new ArrayList<>();
        List<LocalDate[]> points = points(period, queryType);
        for (int i = 0; i < points.size(); i++) {
            LocalDate day = points.get(i)[0];
            if (queryType == DAY) {
                axis.add(data.getAsJsonArray("hours").get(i).getAsInt() + ":00");
            } else if (queryType == WEEK || queryType == MONTH) {
                axis.add(String.format(Locale.ROOT, "%02d-%02d", day.getMonthValue(), day.getDayOfMonth()));
            } else {
                axis.add(day.getMonthValue() + "月");
            }
        }
        return axis;
    }

    /** A point's share of its totals: the hour's share of the day, else all of it. */
    double pointShare(int queryType, int index) {
        return queryType == DAY ? number("hourShares", index) : 1;
    }

    // ---- formats -----------------------------------------------------------------------------

    static String f(String format, double value) {
        return String.format(Locale.ROOT, format, value);
    }

    static double ratio(double a, double b) {
        return b == 0 ? 0 : a / b;
    }

    static final String[] KEYS = {"passengerKPI1", "passengerKPI4", "passengerKPI6", "saleKPI1", "saleKPI2", "saleKPI3",
            "saleKPI4", "saleKPI5", "saleKPI6", "saleKPI7", "saleKPI8"};

    /** The KPIs of totals, in the order of KEYS. */
    static double[] values(Totals t, double area) {
        return new double[]{t.passengers, ratio(t.passengers, area), ratio(t.depth, t.days), t.sales, t.orders,
                100 * ratio(t.orders, t.passengers), t.multi, 100 * ratio(t.multi, t.orders), ratio(t.sales, t.orders),
                ratio(t.sales, area), 100 * ratio(t.rent, t.sales)};
    }

    /** KPI texts of totals; with units, as the shop detail's KPI rows carry them. */
    static JsonObject kpis(Totals t, double area, boolean units) {
        JsonObject kpi = new JsonObject();
        double[] values = values(t, area);
        String[] plain = {"%.0f", "%.2f", "%.1f", "%.2f", "%.0f", "%.2f%%", "%.0f", "%.2f%%", "%.2f", "%.2f", "%.2f%%"};
        String[] withUnits = {"%.0f人", "%.2f人/㎡", "%.1f", "%.2f元", "%.0f单", "%.2f", "%.0f单", "%.2f", "%.2f", "%.2f元/㎡", "%.2f"};
        for (int i = 0; i < KEYS.length; i++) {
            kpi.addProperty(KEYS[i], t.days == 0 ? "--" : f((units ? withUnits : plain)[i], values[i]));
        }
        return kpi;
    }

    /** Totals with their counts and money scaled by a share (an hour of a day). */
    static Totals scale(Totals t, double share) {
        Totals s = new Totals();
        s.days = t.days;
        s.passengers = Math.round(t.passengers * share);
        s.orders = Math.round(t.orders * share);
        s.multi = Math.round(t.multi * share);
        s.sales = t.sales * share;
        s.rent = t.rent * share;
        s.depth = t.depth;
        s.male = t.male * share;
        return s;
    }

    /** The value of a KPI text as a number, its unit left off. */
    static double parse(String text) {
        try {
            return Double.parseDouble(text.replaceAll("[^0-9.\\-]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
