/*
 * Shows rate-calculator items as read-only rows of styled text: a header and then lines for price,
 * quantity, tax and total, with a fuel-surcharge line for some items. The lines are built with
 * RateCalculatorItem.getSpannable. A null list reports zero rows, and no row can be clicked. The
 * total and surcharge rules follow the fuel-surcharge option given to the constructor.
 */
package com.elrenex.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ftigroups.elrenex.R;
import com.elrenex.model.RateCalculatorItem;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

import java.math.BigDecimal;
import java.util.List;

public class RateListAdapter extends BaseAdapter{
    private Context appContext;
    private List<RateCalculatorItem> list;
    private static final String CLASSTAG = RateListAdapter.class.getSimpleName();
    /**
     * Holds the formatted tax value of the row that was bound last. It is rewritten on every bind.
     */
    private String tax = "";
    private boolean isFuelSurcharge;
    public RateListAdapter(Context context, List<RateCalculatorItem> listRateCalculator, boolean isFuelSurchargeSelected) {
        this.appContext = context;
        this.list = listRateCalculator;
        this.isFuelSurcharge = isFuelSurchargeSelected;
    }

    @Override
    public int getCount() {
        if (this.list != null)
            return this.list.size();
        return  0;
    }

    @Override
    public Object getItem(int position) {
        if (this.list != null)
            return this.list.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself as disabled, so the list does not treat rows as clickable or
        // selectable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.appContext).inflate(R.layout.rate_list_row_layout, null);
        }
        bindListItem(position, convertView);
        return convertView;
    }

    /**
     * Each line is a localized label with " : " appended, paired with a value. Unlike the editable
     * adapter, the header is set even when the description is empty, so a recycled row does not
     * keep its old title.
     */
    private void bindListItem(int position, View v) {
        RateCalculatorItem rateCalItem = this.list.get(position);

        TextView txtHeader = (TextView) v.findViewById(R.id.textViewHeader);
        TextView txtLine1 = (TextView) v.findViewById(R.id.textViewLine1);
        TextView txtLine2 = (TextView) v.findViewById(R.id.textViewLine2);
        TextView txtLine3 = (TextView) v.findViewById(R.id.textViewLine3);
        TextView txtLine4 = (TextView) v.findViewById(R.id.textViewLine4);

        Resources resources = this.appContext.getResources();
        String price = resources.getString(R.string.txt_price) + " : ";
        String qty = resources.getString(R.string.miles_or_quantity) + " : ";
        String tax = resources.getString(R.string.txt_tax) + " : ";
        String total = resources.getString(R.string.txt_total) + " : ";

        String description = "";
        String priceValue = "";
        String qtyValue = "";
        String totalValue = "";

        if (!Utility.isEmpty(rateCalItem.getDescription())) {
            description = rateCalItem.getDescription();
            if (rateCalItem.getType() == 1) {
                txtHeader.setText(Utility.getFirstCapsCharString(description));
            } else {
                txtHeader.setText(description);
            }

        } else {
            txtHeader.setText(description);
        }

        priceValue = Utility.currencyFormat(rateCalItem.getPrice());
        priceValue = Utility.isEmpty(priceValue) ? "" : priceValue;
        txtLine1.setText(RateCalculatorItem.getSpannable(this.appContext, price, priceValue, "", false));

        qtyValue = String.valueOf(rateCalItem.getQty());
        qtyValue = Utility.isEmpty(qtyValue) ? "": qtyValue;
        bindSurchargeView(v, rateCalItem);
        txtLine2.setText(RateCalculatorItem.getSpannable(this.appContext, qty, qtyValue, "", false));

        // A taxable item shows its rate with PERCENTAGE_SIGN, for example "8.0% ". A non-taxable
        // item shows "0.0".
        if (rateCalItem.isTaxable()) {
            this.tax = String.valueOf(rateCalItem.getTax() + RateCalculatorAdapter.PERCENTAGE_SIGN);
        } else {
            this.tax = "0.0";

        }
        BigDecimal valTotal = rateCalItem.getTotal();
        // The tax amount is computed from getTax() and the item's stored total, whether or not the
        // item is taxable. For example, a total of 100 and a rate of 8 give 100 * 0.08 = 8, for a
        // total of 108.
        BigDecimal taxTotal = (valTotal).multiply(BigDecimal.valueOf(rateCalItem.getTax()).divide(BigDecimal.valueOf(100)));
        // For surcharge items of type 3 or 4, the surcharge rate is also added through double.
        // With a surcharge of 5, the example above becomes 113.
        if (isFuelSurcharge && (rateCalItem.getType() == 3 || rateCalItem.getType() == 4)) {
            BigDecimal totalWithFuelSur = new BigDecimal(valTotal.doubleValue()+rateCalItem.getSurchargeRate()+taxTotal.doubleValue());
            totalValue = Utility.currencyFormat(totalWithFuelSur);
        }
        else {
            totalValue = Utility.currencyFormat(taxTotal.add(valTotal));
        }

        txtLine3.setText(RateCalculatorItem.getSpannable(this.appContext, tax, this.tax, "", false));
        // Only the total line passes true to getSpannable, which sets it apart from the other
        // lines.
        txtLine4.setText(RateCalculatorItem.getSpannable(this.appContext, total, totalValue, "", true));
    }

    private BigDecimal getTotalOfItem(BigDecimal total, double totalValue) {
        try {
            return total.add((total).multiply(BigDecimal.valueOf(totalValue / 100)));
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return BigDecimal.ZERO;
    }

    /**
     * The surcharge line is hidden first, so a recycled row from a surcharge item does not keep
     * showing it. It is shown again only for type-3 or type-4 items when the fuel-surcharge option
     * is on.
     */
    private void bindSurchargeView(View v, RateCalculatorItem rateCalItem) {
        TextView txtFuelSurchargeValue = (TextView) v.findViewById(R.id.txtfuelSurchargeValue);
        txtFuelSurchargeValue.setVisibility(View.GONE);
        if (isFuelSurcharge && (rateCalItem.getType() == 3 || rateCalItem.getType() == 4)) {
            String fuelSurchargeStr = this.appContext.getString(R.string.fuel_surcharge) + " : ";
            txtFuelSurchargeValue.setVisibility(View.VISIBLE);
            txtFuelSurchargeValue.setText(RateCalculatorItem.getSpannable(this.appContext, fuelSurchargeStr, String.valueOf(rateCalItem.getSurchargeRate()), "", false));
        }
    }
}
