/*
 * Shows rate-calculator line items, each with its price, quantity, optional fuel surcharge, tax
 * and computed total, plus edit and delete buttons. getView stores the current item in the
 * rateCalItem field. The bind helpers and the total calculations read that field, so it must be
 * set before bindListItem runs. The edit and delete buttons share one click listener supplied by
 * the caller and carry the row's item as their tag. deleteListItem removes an item from the shared
 * list and refreshes the view.
 */
package com.elrenex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ftigroups.elrenex.R;
import com.elrenex.model.RateCalculatorItem;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;

import java.math.BigDecimal;
import java.util.List;

public class RateCalculatorAdapter extends BaseAdapter {
    private Context appContext;
    private List<RateCalculatorItem> list;
    /**
     * Used as the log tag when a calculation fails.
     */
    public static final String CLASSTAG = RateCalculatorAdapter.class.getSimpleName();
    private boolean isFuelSurcharge;
    private View.OnClickListener clickListener;
    /**
     * Shared, per-row working state that is overwritten on every getView call. Only the helpers
     * called from getView can rely on it.
     */
    private RateCalculatorItem rateCalItem;
    /**
     * Public so that RateListAdapter can use the same suffix when it formats tax percentages.
     */
    public static final String PERCENTAGE_SIGN = "% ";

    public RateCalculatorAdapter(Context context, List<RateCalculatorItem> listRateCalculator, boolean isFuelSurchargeSelected, View.OnClickListener btnListener) {
        this.appContext = context;
        this.list = listRateCalculator;
        this.isFuelSurcharge = isFuelSurchargeSelected;
        this.clickListener = btnListener;
    }

    @Override
    public int getCount() {
        if (this.list == null)
            return 0;

        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        if (this.list == null)
            return null;

        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.appContext).inflate(R.layout.simple_rate_cal_item_list_layout, null);
        }
        rateCalItem = this.list.get(position);
        bindListItem(position, convertView);
        Button btnEdit = (Button) convertView.findViewById(R.id.btnEdit);
        // The tag lets the shared click listener know which item the button belongs to. Both
        // buttons get the same item.
        btnEdit.setTag(rateCalItem);
        btnEdit.setOnClickListener(clickListener);

        ImageButton btnDelete = (ImageButton) convertView.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(clickListener);
        btnDelete.setTag(rateCalItem);
        return convertView;
    }

    /**
     * Fills the description, price, quantity, surcharge and tax views, then the total. If the
     * description is empty, the description view is left unchanged. Type-1 items get their
     * description passed through getFirstCapsCharString.
     */
    private void bindListItem(final int position, View v) {
        if (rateCalItem == null)
            return;

        TextView txtDescription = (TextView) v.findViewById(R.id.txtDescription);
        if (!Utility.isEmpty(rateCalItem.getDescription())) {
            String description = rateCalItem.getDescription();
            if (rateCalItem.getType() == 1) {
                txtDescription.setText(Utility.getFirstCapsCharString(description));
            } else {
                txtDescription.setText(description);
            }
        }
        bindPriceLayout(v);
        bindQtyLayout(v);
        bindSurchargeLayout(v);
        bindTaxView(v);
        //Calculate total
        TextView txtTotalValue = (TextView) v.findViewById(R.id.txtTotalValue);
        txtTotalValue.setText(Utility.currencyFormat(getTotal()));

    }

    private void bindPriceLayout(View v) {
        TextView txtPriceValue = (TextView) v.findViewById(R.id.txtPriceValue);
        txtPriceValue.setText(Utility.currencyFormat(rateCalItem.getPrice()));
    }

    private void bindQtyLayout(View v) {
        TextView txtMilesOrQuaValue = (TextView) v.findViewById(R.id.txtMilesOrQuaValue);
        txtMilesOrQuaValue.setText(String.valueOf(rateCalItem.getQty()));
    }

    private void bindSurchargeLayout(View v) {
        View fuelSurchargeView = v.findViewById(R.id.fuelSurchargeView);
        View taxView = v.findViewById(R.id.taxView);
        // The surcharge row is shown only when the fuel-surcharge option is on and the item is of
        // type 3 or 4. In every other case it is hidden, and the tax row gets uniform padding from
        // R.dimen.padding.
        if (isFuelSurcharge && (rateCalItem.getType() == 3 || rateCalItem.getType() == 4)) {
            fuelSurchargeView.setVisibility(View.VISIBLE);
            TextView txtfuelSurchargeValue = (TextView) v.findViewById(R.id.txtfuelSurchargeValue);
            txtfuelSurchargeValue.setText(String.valueOf(rateCalItem.getSurchargeRate()));
        } else {
            fuelSurchargeView.setVisibility(View.GONE);
            int padding = (int) appContext.getResources().getDimension(R.dimen.padding);
            taxView.setPadding(padding, padding, padding, padding);
        }
    }

    private void bindTaxView(View v) {

        LinearLayout taxView = (LinearLayout) v.findViewById(R.id.taxView);
        TextView txtTax = (TextView) v.findViewById(R.id.txtTax);
        TextView txtTaxValue = (TextView) v.findViewById(R.id.txtTaxValue);
        LinearLayout milesOrQuaView = (LinearLayout) v.findViewById(R.id.milesOrQuaView);
        // The tax row is hidden both for non-taxable items and for a zero rate. The label reads,
        // for example, "Tax(8.0% )", because the tax value is followed by PERCENTAGE_SIGN and then
        // the closing parenthesis.
        if (!rateCalItem.isTaxable() || rateCalItem.getTax() == 0) {
            taxView.setVisibility(View.GONE);
            int padding = (int) appContext.getResources().getDimension(R.dimen.padding);
            milesOrQuaView.setPadding(padding, padding, padding, padding);

        } else {
            taxView.setVisibility(View.VISIBLE);
            txtTax.setText(appContext.getString(R.string.txt_tax) + "(" + rateCalItem.getTax() + PERCENTAGE_SIGN + ")");
            txtTaxValue.setText(Utility.currencyFormat(getTaxOnTotal()));
        }

    }

    /**
     * Returns the tax as price times quantity divided by 100 times the rate. For example, price
     * 50, quantity 2 and rate 8 give 100 / 100 * 8 = 8. Division by 100 always terminates, so the
     * exact divide cannot throw. Any other exception is logged and the method returns zero.
     */
    private BigDecimal getTaxOnTotal() {
        try {
            BigDecimal totalWithFuelSur = rateCalItem.getTotal();
            if (isFuelSurcharge && (rateCalItem.getType() == 3 || rateCalItem.getType() == 4)) {
                totalWithFuelSur = new BigDecimal(totalWithFuelSur.doubleValue() + rateCalItem.getSurchargeRate());
            }

            return (rateCalItem.getPrice().multiply(rateCalItem.getQty()).divide(BigDecimal.valueOf(100))).multiply(BigDecimal.valueOf(rateCalItem.getTax()));
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return BigDecimal.ZERO;
    }

    /**
     * For surcharge items of type 3 or 4, the base is the item's stored total plus the surcharge
     * rate. Otherwise the base is price times quantity. Taxable items then add getTaxOnTotal. For
     * example, price 50, quantity 2 and tax 8 give 100 + 8 = 108. Both sums go through double, so
     * the BigDecimal can carry binary rounding digits until currencyFormat formats it.
     */
    private BigDecimal getTotal() {
        try {
            BigDecimal total;
            BigDecimal totalWithFuelSur = rateCalItem.getTotal();
            if (isFuelSurcharge && (rateCalItem.getType() == 3 || rateCalItem.getType() == 4)) {
                total = new BigDecimal(totalWithFuelSur.doubleValue() + rateCalItem.getSurchargeRate());
            } else {
                total = rateCalItem.getPrice().multiply(rateCalItem.getQty());
            }
            return (rateCalItem.isTaxable()) ? new BigDecimal(total.doubleValue() + getTaxOnTotal().doubleValue()) : total;
        } catch (Exception e) {
            LogUtility.printErrorMessage(CLASSTAG, e);
        }
        return BigDecimal.ZERO;
    }

    /**
     * A null item is ignored. The item is removed from the list the caller passed in, so the
     * caller's list shrinks too, and the view is then refreshed.
     */
    public void deleteListItem(RateCalculatorItem item) {
        if (item == null)
            return;

        this.list.remove(item);
        notifyDataSetChanged();
    }
}
