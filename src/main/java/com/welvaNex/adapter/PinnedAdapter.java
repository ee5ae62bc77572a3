/*
 * Fills a sectioned list whose entries are either date headers (type 1) or photo cells (type 2),
 * each wrapping a CodeModel. Headers show the record's date and code, and cells show a square
 * thumbnail. Taps on a header's buttons or on a cell's image all go to the single
 * OnItemClickListener given at construction, along with the row position. The caller tells those
 * taps apart by the view passed in.
 */
package com.welvaNex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.welvaNex.MyApp;
import com.welvaNex.R;
import com.welvaNex.image.ImageUtil;
import com.welvaNex.library.pinnedsectionitemdecoration.adapter.BaseHeaderAdapter;
import com.welvaNex.library.pinnedsectionitemdecoration.entity.PinnedHeaderEntity;
import com.welvaNex.mode.bean.CodeModel;
import com.welvaNex.utils.ScreenUtil;

import java.util.List;

public class PinnedAdapter extends BaseHeaderAdapter<PinnedHeaderEntity<CodeModel>, BaseViewHolder> {
    private OnItemClickListener mOnItemClickListener;

    public PinnedAdapter(List<PinnedHeaderEntity<CodeModel>> data, OnItemClickListener mOnItemClickListener) {
        super(data);
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    protected void addItemTypes() {
        // convert switches on these type numbers, so they must match the types the entities
        // report.
        addItemType(1, R.layout.item_pinned_header);
        addItemType(2, R.layout.item_pined_content);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, PinnedHeaderEntity<CodeModel> contentEntity) {
        CodeModel mCodeModel = contentEntity.getData();
        // Entries without data return early, so a recycled view keeps showing whatever it last
        // held.
        if (mCodeModel == null) return;
        switch (baseViewHolder.getItemViewType()) {
            case 1:
                baseViewHolder.setText(R.id.header_date, mCodeModel.getDate()).setText(R.id.header_code, mCodeModel.getCode());
                if (mCodeModel.isALlPaid())
                    baseViewHolder.getView(R.id.header_buy).setVisibility(View.GONE);
                else
                    baseViewHolder.getView(R.id.header_buy).setVisibility(View.GONE);
                baseViewHolder.getView(R.id.header_action).setVisibility(View.GONE);
                // Listeners are replaced on each bind and read the holder's position at tap time
                // rather than at bind time.
                baseViewHolder.getView(R.id.header_buy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemClickListener.OnItemClick(view, baseViewHolder.getPosition());
                    }
                });
                baseViewHolder.getView(R.id.header_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemClickListener.OnItemClick(view, baseViewHolder.getPosition());
                    }
                });
                break;
            case 2:
                View item_iv = baseViewHolder.getView(R.id.item_iv);
                ViewGroup.LayoutParams linearParams = item_iv.getLayoutParams();
                // Cell width is a third of the screen after 10dp in total is taken off; for
                // example, 1080px with 10dp as 30px gives 350px square cells.
                linearParams.width = (ScreenUtil.getScreenWidth(MyApp.getInstance()) - ScreenUtil.dip2px(MyApp.getInstance(), 10.0F)) / 3;
                linearParams.height = linearParams.width;
                baseViewHolder.getView(R.id.item_iv).setLayoutParams(linearParams);
                baseViewHolder.getView(R.id.item_iv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemClickListener.OnItemClick(view, baseViewHolder.getPosition());
                    }
                });

                // The thumbnail URL is used as given, with no host prefix added.
                ImageUtil.loadImage(mCodeModel.getPhotosBean().getThumbnail().getX512().getUrl(), (ImageView) baseViewHolder.getView(R.id.item_iv));
                break;
        }

    }

    /**
     * Every click handler here calls this listener directly, so the one passed to the constructor
     * must be non-null.
     */
    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }
}
