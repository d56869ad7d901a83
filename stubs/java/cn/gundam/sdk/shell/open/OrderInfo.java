/*
 * Stand-in for the channel's sign-in and billing SDK (cn.gundam.sdk.shell), which can't be had here;
 * see cn.uc.gamesdk.UCGameSdk.
 */
package cn.gundam.sdk.shell.open;

/** An order as the pay screen reports it; the pay way stays unset while nothing is paid. */
public class OrderInfo {
    private final String orderId;
    private final String orderAmount;
    private int payWay;
    private String payWayName = "";

    public OrderInfo(String orderId, String orderAmount) {
        this.orderId = orderId;
        this.orderAmount = orderAmount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public int getPayWay() {
        return payWay;
    }

    public String getPayWayName() {
        return payWayName;
    }
}
