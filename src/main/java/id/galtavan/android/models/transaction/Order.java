package id.galtavan.android.models.transaction;

/** The reply to an order or payment: the invoice it made. */
public class Order {
    private String invoice;

    public String getInvoice() { return invoice; }
    public void setInvoice(String invoice) { this.invoice = invoice; }
}
