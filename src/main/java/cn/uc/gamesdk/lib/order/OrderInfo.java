/*
 * Plain bean for a finished order handed to the game; payNotifyCpHandsOrderToGame shows a page's
 * orderId, orderAmount, payWay and payWayName arriving in these fields. Defaults are "" and 0.
 */
package cn.uc.gamesdk.lib.order;

/**
 * 交给游戏的订单结果
 */
public class OrderInfo {
    private String orderId = "";
    private float amount = 0;
    private int payWayId = 0;
    private String payWayName = "";

    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public float getAmount() { return amount; }
    public void setAmount(float amount) { this.amount = amount; }
    public int getPayWayId() { return payWayId; }
    public void setPayWayId(int payWayId) { this.payWayId = payWayId; }
    public String getPayWayName() { return payWayName; }
    public void setPayWayName(String payWayName) { this.payWayName = payWayName; }
}
