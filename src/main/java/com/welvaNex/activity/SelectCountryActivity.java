/*
 * Builds a country list from a string array resource whose entries have the form "name,code". Each
 * entry gets a sort letter, the list is sorted, and it is shown in a ListView with a letter header
 * above the first row of each letter group. A floating header shows the letter of the first
 * visible row, and the SideBar jumps to the first row of a touched letter. Tapping a row finishes
 * the screen with RESULT_OK and a "country" string array holding the name and the dial code.
 */
package com.welvaNex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.base.CommonAdapter;
import com.welvaNex.base.ViewHolder;
import com.welvaNex.view.country.CharacterParser;
import com.welvaNex.view.country.SideBar;
import com.welvaNex.view.country.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择国家或地区：按字母排序的国家列表，右侧字母索引。点击一项后以 "country" = {国家名, 区号} 返回。
 */
public class SelectCountryActivity extends BaseActivity {

    @BindView(R.id.country_lvcountry)
    ListView sortListView;
    @BindView(R.id.filter_tv)
    TextView tvHead;
    @BindView(R.id.sidrbar)
    SideBar sideBar;
    @BindView(R.id.dialog)
    TextView dialog;

    private List<SortModel> sourceDateList;
    private CharacterParser characterParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        ButterKnife.bind(this);
        setTopTitle(R.string.select_country);
        characterParser = CharacterParser.getInstance();
        // The list is sorted in place and then shared by the adapter, the click handler, the
        // scroll header and getPositionForSection. All of them therefore use the same positions.
        sourceDateList = filledData(getResources().getStringArray(R.array.smssdk_country));
        // 按字母排序，"#" 排在最后
        Collections.sort(sourceDateList, new Comparator<SortModel>() {
            @Override
            public int compare(SortModel o1, SortModel o2) {
                // A "#" letter goes after any other letter. In every other case the order comes
                // from comparing the full entry strings, dial code included.
                if (!o1.getSortLetters().equals(o2.getSortLetters())) {
                    if (o1.getSortLetters().equals("#")) return 1;
                    if (o2.getSortLetters().equals("#")) return -1;
                }
                return o1.getName().compareTo(o2.getName());
            }
        });
        initView();
    }

    private void initView() {
        sortListView.setAdapter(new CommonAdapter<SortModel>(this, sourceDateList, R.layout.item_select_country) {
            @Override
            public void convert(ViewHolder holder, SortModel item, int position) {
                // 每个字母的第一项显示字母分组
                holder.getView(R.id.country_catalog).setVisibility(position == getPositionForSection(item.getSortLetters()) ? View.VISIBLE : View.GONE);
                holder.setText(R.id.country_catalog, item.getSortLetters());
                // The displayed name is the text before the first comma. The code after it is
                // shown with a "+" prefix.
                holder.setText(R.id.country_name, item.getName().split(",")[0]);
                holder.setText(R.id.country_code, "+" + item.getCountryNum());
            }
        });
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SortModel model = sourceDateList.get(position);
                Bundle bundle = new Bundle();
                // The result uses the same split as the display. A caller reads index 0 as the
                // name and index 1 as the dial code without the "+".
                bundle.putStringArray("country", new String[]{model.getName().split(",")[0], model.getCountryNum()});
                Intent data = new Intent();
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The bounds check keeps the header from reading past the end of the list, for
                // example when the list is empty.
                if (firstVisibleItem < sourceDateList.size()) {
                    tvHead.setText(sourceDateList.get(firstVisibleItem).getSortLetters());
                }
            }
        });
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = getPositionForSection(s);
                // The value is -1 when no country has the touched letter, and the list then stays
                // where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
    }

    /**
     * 某个字母第一次出现的位置，没有则为 -1
     */
    private int getPositionForSection(String letter) {
        // The scan is linear and returns the first index whose sort letter is equal to the given
        // one.
        for (int i = 0; i < sourceDateList.size(); i++) {
            if (sourceDateList.get(i).getSortLetters().equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据国家数组生成排序数据，数组项为 "name,code"
     */
    private List<SortModel> filledData(String[] date) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < date.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date[i]);
            // An entry without a comma makes index 1 throw ArrayIndexOutOfBoundsException.
            sortModel.setCountryNum(date[i].split(",")[1]);
            // Only the first character of getSelling's result for the whole entry is kept, in
            // upper case. A result that is not A to Z, such as a digit or a symbol, gets the "#"
            // letter. An empty result makes substring throw.
            String sortString = characterParser.getSelling(date[i]).substring(0, 1).toUpperCase();
            sortModel.setSortLetters(sortString.matches("[A-Z]") ? sortString : "#");
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    @Override
    public void TopLeftViewClick(View view) {
        finishActivity();
    }
}
