/*
 * A plain bean with no serialization of its own; getDetail hands back the held Transaction list
 * itself and setDetail stores the caller's list, so both sides share one list.
 */
package id.galtavan.android.models.transaction;

import java.util.List;

/** One day of a history: its rows and the day's total. */
public class HistoryTransaction {
    private String date;
    private String totalorderall;
    private List<Transaction> detail;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getTotalorderall() { return totalorderall; }
    public void setTotalorderall(String totalorderall) { this.totalorderall = totalorderall; }
    public List<Transaction> getDetail() { return detail; }
    public void setDetail(List<Transaction> detail) { this.detail = detail; }
}
