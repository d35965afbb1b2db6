/*
 * Builds a form at run time from a list of row configs, where each row's inputType code picks the
 * view holder that is created, and turns the user's input back into those row entities. onConfig
 * calls initRow for every row, and in edit mode each holder stores its row entity as its tag. The
 * submit button calls getData, which walks the holders, checks the required ones and writes each
 * value into its tagged row. Photo rows then have their files copied for upload before the rows go
 * to onButtonClicked. Both date pickers share selectedDate, and photo results are routed through
 * mCurrentPhotoType.
 */
package com.biz.crm.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.base.BaseConfigFragment;
import com.biz.base.BaseViewModel;
import com.biz.crm.config.Global;
import com.biz.crm.entity.ConfigDictEntity;
import com.biz.crm.entity.NetConfigRowEntity;
import com.biz.crm.model.CommonViewModel;
import com.biz.crm.utils.ImageHandleUtils;
import com.biz.crm.viewholder.AddPhotoViewHolder;
import com.biz.crm.viewholder.InputViewHolder;
import com.biz.crm.viewholder.RecyclerViewHolder;
import com.biz.crm.viewholder.ShowPhotoViewHolder;
import com.biz.crm.viewholder.TextViewHolder;
import com.biz.http.R;
import com.biz.util.DialogUtil;
import com.biz.util.GsonUtil;
import com.biz.util.IdsUtil;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.biz.util.TimeUtil;
import com.biz.viewholder.CommonViewHolder;
import com.biz.viewholder.OneButtonViewHolder;
import com.biz.viewholder.TagViewHolder;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * Subclasses get the collected rows by overriding onButtonClicked, and they may register extra
 * holders as long as each one carries a NetConfigRowEntity tag.
 */
public class BaseNetConfigFragment<T extends BaseViewModel> extends BaseConfigFragment<T> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title comes from the "KEY_TITLE" intent extra, so the starting intent must supply it
        // or a null title is passed.
        setTitle(getIntent().getStringExtra("KEY_TITLE"));
        mCommonViewModel = CommonViewModel.registerSingleViewModel(this);
    }

    CommonViewModel mCommonViewModel;
    /**
     * Rows are built in list order, so the form shows them in the order the server config lists
     * them; a null or empty list still adds the submit button in edit mode.
     */
    protected void onConfig(boolean isReadOnly, List<NetConfigRowEntity> configs)
    {
        if(Lists.isNotEmpty(configs))
        {
            for (NetConfigRowEntity it : configs) {
                // lableId is copied from id before the holder is built, so the same entity, later
                // handed to onButtonClicked, carries it.
                it.lableId = it.id;
                initRow(isReadOnly,it);
            }
        }
        if(!isReadOnly)
        {

            // The button goes into mLlContent, not mLinearLayout where the rows are placed.
            OneButtonViewHolder.createView(mLlContent, "提交", view -> {
                // When a required field is missing, getData shows a toast and returns a new empty
                // list, and the submission stops there.
                List<NetConfigRowEntity> configs2 =  getData();
                if(Lists.isEmpty(configs2) && Lists.isNotEmpty(getHolders()))
                {
                    return;
                }
                for (NetConfigRowEntity it : configs2) {
                    if(TextUtils.equals(it.inputType,"T11"))
                    {
                        // For photo rows, the local paths that getData put in picList are copied
                        // into the upload directory. The returned paths are passed to
                        // IdsUtil.toString to become the row's lableValue. An empty result stops
                        // the whole submission, and the rows after it are left unprocessed.
                        List<String> list = ImageHandleUtils.copyFilesToUploadDir2(it.picList);
                        if(Lists.isEmpty(list))
                        {
                            dismissProgressView();
                            ToastUtils.showLong("添加图片到上传队列失败");
                            return;
                        }
                        else
                        {
                            it.lableValue = IdsUtil.toString(list);
                        }
                    }
                }
                onButtonClicked(configs2);
                // The rows are logged as JSON only after the callback has run, so the log shows
                // anything the subclass changed.
                LogUtils.e(GsonUtil.toJson(configs2));
            });

        }
    }

    /**
     * Empty by default; it runs on the main-thread click path, so long work belongs elsewhere.
     */
    public void onButtonClicked(List<NetConfigRowEntity> configs)
    {

    }

    /**
     * In edit mode every known inputType creates a holder, tags it with the row and registers it
     * through addHolder so getData can find it. An unknown inputType adds nothing. In read-only
     * mode, views are created but never registered.
     */
    private void initRow(boolean isReadOnly , final NetConfigRowEntity row)
    {
        if(row == null) return;
        if(!isReadOnly)
        {
            if(TextUtils.equals(row.inputType,"T01"))
            {
                // T01 is free text capped at 20 characters, with lableCode as the holder's key.
                InputViewHolder inputViewHolder = InputViewHolder.createView(mLinearLayout,row.lableName).setInputMax(20);
                inputViewHolder.setKey(row.lableCode);
                inputViewHolder.setTag(row);
                addHolder(inputViewHolder);
            }
            else if(TextUtils.equals(row.inputType,"T02"))
            {
                // T02 accepts digits only, up to 10 characters.
                InputViewHolder inputViewHolder = InputViewHolder.createView(mLinearLayout,row.lableName).setInputMax(10).setInputTypeNumber();
                inputViewHolder.setKey(row.lableCode);
                inputViewHolder.setTag(row);
                addHolder(inputViewHolder);
            }
            else if(TextUtils.equals(row.inputType,"T03"))
            {
                // T03 and T04 differ only in that T04's decimal input also allows a sign; both
                // attach the money text watcher.
                InputViewHolder inputViewHolder = InputViewHolder.createView(mLinearLayout,row.lableName).setInputTypeNumberDecimal().addMoneyTextWatcher();
                inputViewHolder.setKey(row.lableCode);
                inputViewHolder.setTag(row);
                addHolder(inputViewHolder);
            }
            else if(TextUtils.equals(row.inputType,"T04"))
            {
                InputViewHolder inputViewHolder = InputViewHolder.createView(mLinearLayout,row.lableName).setInputTypeNumberDecimalSigned().addMoneyTextWatcher();
                inputViewHolder.setKey(row.lableCode);
                inputViewHolder.setTag(row);
                addHolder(inputViewHolder);
            }
            else if(TextUtils.equals(row.inputType,"T05"))
            {
                // Year-month picker. The chosen string is written straight into row.lableValue,
                // because getData copies no text from TextViewHolders and only collects their tag.
                TextViewHolder h = TextViewHolder.createSelectView(mLinearLayout, row.lableName, (TextViewHolder holder) -> showTimeYmDialog(s ->{
                    holder.setText(R.id.text2,s);
                    row.lableValue = s;
                    holder.setTag(row);
                }));
                h.setTag(row);
                h.setKey(row.lableCode);
                addHolder(h);
            }
            else if(TextUtils.equals(row.inputType,"T06"))
            {
                // Same flow as T05, but the picker includes the day.
                TextViewHolder h = TextViewHolder.createSelectView(mLinearLayout, row.lableName, (TextViewHolder holder) -> showTimeYmdDialog(s ->{
                    holder.setText(R.id.text2,s);
                    row.lableValue = s;
                    holder.setTag(row);
                }));
                h.setTag(row);
                h.setKey(row.lableCode);
                addHolder(h);
            }
            else if(TextUtils.equals(row.inputType,"T07"))
            {
                // Options are keyed by dictValue, so if two dicts share a display value, only the
                // last one stays selectable.
                HashMap<String,Object> dicts = Maps.newHashMap();
                if(Lists.isNotEmpty(row.dicts))
                {
                    for (ConfigDictEntity it : row.dicts) {
                        dicts.put(it.dictValue,it);
                    }
                }
                // This holder gets no key, and getData requires a selection from it whatever its
                // required flag is.
                TagViewHolder h= TagViewHolder.createConfigTagViewHolder(mLinearLayout, row.lableName,dicts);
                h.setTag(row);
                addHolder(h);
            }
            else if(TextUtils.equals(row.inputType,"T08"))
            {
                // Multi-select list over the row's dicts; getData reads the selected codes from it
                // and rejects an empty selection.
                RecyclerViewHolder h = RecyclerViewHolder.createRecyclerView(mLinearLayout).setTitle(row.lableName).setNewData(row.dicts);
                h.setTag(row);
                addHolder(h);
            }
            else if(TextUtils.equals(row.inputType,"T09"))
            {
                // The click handler does nothing when the row has no dicts, so no dialog opens.
                TextViewHolder h = TextViewHolder.createSelectView(mLinearLayout, row.lableName, (TextViewHolder holder) -> {
                    List<ConfigDictEntity> dicts = row.dicts;
                    if(Lists.isNotEmpty(dicts))
                    {
                        List<String> list = Lists.newArrayList();
                        for (ConfigDictEntity it : dicts) {
                            list.add(it.dictValue);
                        }
                        // The dialog returns the picked index, which maps back to dicts because
                        // the list was built in the same order. For example, picking the second
                        // entry stores dicts.get(1).dictCode.
                        DialogUtil.createStringListDialog(getBaseActivity(), row.lableName, list, (text, value) -> {
                            holder.setText(R.id.text2,text);
                            row.lableValue = dicts.get(value).dictCode;
                            holder.setTag(row);
                        });
                    }

                });
                h.setKey(row.lableCode);
                h.setTag(row);
                addHolder(h);
            }
            else if(TextUtils.equals(row.inputType,"T10"))
            {
                // Multi-line input whose last argument makes it editable; its initial text is
                // empty.
                InputViewHolder inputViewHolder = InputViewHolder.createVeticalView(mLinearLayout,row.lableName,"",true);
                inputViewHolder.setKey(row.lableCode);
                inputViewHolder.setTag(row);
                addHolder(inputViewHolder);
            }
            else if(TextUtils.equals(row.inputType,"T11"))
            {
                // When the holder's action fires, it records its photo type in mCurrentPhotoType
                // so onActivityResult can send the result back to this holder. The photo type is
                // row.sort, and the row is always marked required.
                AddPhotoViewHolder h = AddPhotoViewHolder
                        .createPhotoView(getBaseActivity(),mLinearLayout,true, Lists.newArrayList(),6,4)
                        .setAction(type -> mCurrentPhotoType =type)
                        .setPhotoType(row.sort)
                        .setTitle(row.lableName);
                h.setTag(row);
                h.setKey(row.lableCode);
                h.setType(row.sort);
                h.setRequired(1);
                addHolder(h);
            }

        }
        else
        {
            // Read-only rows show the stored lableValue as plain text, and none of them are added
            // as holders.
            if(TextUtils.equals(row.inputType,"T01")
                    ||TextUtils.equals(row.inputType,"T02")
                    ||TextUtils.equals(row.inputType,"T03")
                    ||TextUtils.equals(row.inputType,"T04")
                    ||TextUtils.equals(row.inputType,"T05")
                    ||TextUtils.equals(row.inputType,"T06"))
            {

                TextViewHolder.createView(mLinearLayout,row.lableName, row.lableValue);
            }
            else if(TextUtils.equals(row.inputType,"T07")
                    ||TextUtils.equals(row.inputType,"T08")
                    ||TextUtils.equals(row.inputType,"T09"))
            {
                // lableValue holds the chosen codes, and each dict whose code occurs in it adds
                // its display value. For example, codes "A,B" with dicts A→"Red" and B→"Blue" give
                // the list [Red, Blue].
                List<String> list = Lists.newArrayList();
                if(Lists.isNotEmpty(row.dicts))
                {
                    for (ConfigDictEntity it : row.dicts) {
                        if(!TextUtils.isEmpty(row.lableValue) && IdsUtil.getList(row.lableValue).contains(it.dictCode))
                        {
                            list.add(it.dictValue);
                        }
                    }
                }
                TextViewHolder.createView(mLinearLayout,row.lableName, IdsUtil.toString(list));
            }
            else if(TextUtils.equals(row.inputType,"T10"))
            {
                // The same vertical view as T10 in edit mode, filled with the stored value and set
                // to non-editable.
                InputViewHolder.createVeticalView(mLinearLayout,row.lableName,row.lableValue,false);
            }
            else if(TextUtils.equals(row.inputType,"T11"))
            {
                // IdsUtil.getList splits the stored value back into photo entries, the reverse of
                // the IdsUtil.toString call on submit.
                ShowPhotoViewHolder.createPhotoView(mLinearLayout).setTitle(row.lableName).setData(IdsUtil.getList(row.lableValue));
            }
        }
    }

    /**
     * One list instance is reused across calls, so every successful getData returns the same
     * object, and a later call clears what an earlier caller got.
     */
    private List<NetConfigRowEntity> dataList = Lists.newArrayList();
    /**
     * Holders are visited in the order they were added. The first failed check shows a toast and
     * returns a new empty list. Rows already processed keep whatever values were written into
     * their entities.
     */
    protected List<NetConfigRowEntity> getData()
    {
        dataList.clear();
        for (CommonViewHolder it : getHolders()) {
            if(it instanceof InputViewHolder)
            {
                InputViewHolder h = (InputViewHolder) it;
                // An input fails only when its required flag is 1 and its text is empty; this
                // class never sets that flag on inputs.
                if(h.getRequired() ==1 && TextUtils.isEmpty(h.getInputText()))
                {
                    showToast(getString(com.biz.crm.R.string.text_please_input) + h.getTitleText());
                    return Lists.newArrayList();
                }
                // The cast needs every input holder to carry a NetConfigRowEntity tag, or it
                // throws ClassCastException.
                NetConfigRowEntity tag = (NetConfigRowEntity) h.getTag();
                tag.lableValue = h.getInputText();
                dataList.add(tag);
            }
            else if(it instanceof TextViewHolder)
            {
                TextViewHolder h = (TextViewHolder) it;
                Object tag = h.getTag();
                // initRow tags these holders when they are created, so this null check only
                // catches holders registered without a tag.
                if(h.getRequired() ==1 && tag == null)
                {
                    showToast(getString(com.biz.crm.R.string.text_please_select) + h.getTitleText());
                    return Lists.newArrayList();
                }
                NetConfigRowEntity tag2 = (NetConfigRowEntity) h.getTag();
                dataList.add(tag2);
            }
            else if(it instanceof AddPhotoViewHolder)
            {
                AddPhotoViewHolder h = (AddPhotoViewHolder) it;
                List<String> data = h.getData();
                if(h.getRequired() ==1 && Lists.isEmpty(data))
                {
                    showToast(getString(com.biz.crm.R.string.text_please_photo) + h.getTitle());
                    return Lists.newArrayList();
                }
                NetConfigRowEntity tag = (NetConfigRowEntity) h.getTag();
                // Local paths are stored as they are; the submit button turns them into upload
                // paths.
                tag.picList = data;
                dataList.add(tag);
            }
            else if(it instanceof TagViewHolder)
            {
                TagViewHolder h = (TagViewHolder) it;
                Object selectObject = h.getSelectObject();
                // Tag rows are always treated as required; their required flag is not consulted.
                if(  selectObject == null)
                {
                    showToast(getString(com.biz.crm.R.string.text_please_select) + h.getTitle());
                    return Lists.newArrayList();
                }
                ConfigDictEntity d = (ConfigDictEntity) selectObject;
                NetConfigRowEntity tag = (NetConfigRowEntity) h.getTag();

                tag.lableValue = d.dictCode;
                dataList.add(tag);
            }
            else if(it instanceof RecyclerViewHolder)
            {
                RecyclerViewHolder h = (RecyclerViewHolder) it;
                List<String> selectObject = h.getSelectCodes();
                if(  Lists.isEmpty(selectObject))
                {
                    showToast(getString(com.biz.crm.R.string.text_please_select) + h.getTitle());
                    return Lists.newArrayList();
                }
                NetConfigRowEntity tag = (NetConfigRowEntity) h.getTag();

                // The selected codes go through IdsUtil.toString, which is the form read-only mode
                // splits with IdsUtil.getList.
                tag.lableValue = IdsUtil.toString(selectObject);
                dataList.add(tag);
            }
        }
        return dataList;
    }

    /**
     * Only year, month and day columns are shown. The chosen date is stored in selectedDate so
     * either picker opens there next time, and the caller receives it formatted as yyyy-MM-dd.
     */
    private void showTimeYmdDialog(final Action1<String> timeAction)
    {
        Calendar minDate = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January and 11 is December, giving a range from
        // the first day of 2010 to the last day of 2100.
        minDate.set(2010,0,1);
        maxDate.set(2100,11,31);
        pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener()
        {
            @Override
            public void onTimeSelect(Date date, View v)
            {
                selectedDate.setTimeInMillis(date.getTime());
                timeAction.call(TimeUtil.format(date.getTime(),"yyyy-MM-dd"));
            }
        })

                .setType(new boolean[]{true,true,true,false,false,false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(18)
                .setTitleSize(20)
                .setTitleText("")
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(minDate,maxDate)
                .setLabel("年","月","日","时","分","秒")
                .isCenterLabel(false)
                .isDialog(false)//是否显示为对话框样式
                .build();
        // A new picker is built on every call and replaces the one held in pvTime.
        pvTime.show();
    }

    /**
     * The same as showTimeYmdDialog but with only year and month columns and yyyy-MM output. The
     * day part of the stored selectedDate still comes from the picked Date.
     */
    private void showTimeYmDialog(final Action1<String> timeAction)
    {
        Calendar minDate = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();
        minDate.set(2010,0,1);
        maxDate.set(2100,11,31);
        pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener()
        {
            @Override
            public void onTimeSelect(Date date, View v)
            {
                selectedDate.setTimeInMillis(date.getTime());
                timeAction.call(TimeUtil.format(date.getTime(),"yyyy-MM"));
            }
        })

                .setType(new boolean[]{true,true,false,false,false,false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(18)
                .setTitleSize(20)
                .setTitleText("")
                .setOutSideCancelable(false)
                .isCyclic(true)
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(minDate,maxDate)
                .setLabel("年","月","日","时","分","秒")
                .isCenterLabel(false)
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();
    }

    /**
     * Holds only the most recently built picker.
     */
    private TimePickerView pvTime;
    /**
     * Shared by both pickers, so a month picked in one row sets the starting date for a day picker
     * in another row.
     */
    Calendar selectedDate = Calendar.getInstance();

    /**
     * Set by a photo holder's action, so it must be set before a photo result arrives.
     */
    private String mCurrentPhotoType;


    /**
     * Cancelled or failed results are ignored. A successful result goes to the first photo holder
     * whose photo type equals mCurrentPhotoType, along with a label built from the user's realName
     * and the current time. Two photo rows with the same sort would therefore always feed the
     * first one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK)
        {
            List<CommonViewHolder> holders = getHolders();
            for (CommonViewHolder h : holders)
            {
                if(h instanceof AddPhotoViewHolder)
                {
                    if(TextUtils.equals(mCurrentPhotoType, ((AddPhotoViewHolder) h).getPhotoType()))
                    {
                        ((AddPhotoViewHolder) h).onActivityResult(requestCode,resultCode,data, Global.INSTANCE.getUser().realName +" " + TimeUtil.getCurrentTime());
                        return;
                    }
                }
            }

        }
    }


    @Override
    public void error(String msg)
    {
        // Only delegates; overriding here lets subclasses add handling around the base error
        // display.
        super.error(msg);
    }
}
