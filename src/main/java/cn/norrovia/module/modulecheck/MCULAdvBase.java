/*
 * Subclasses supply the module's names and event keys. In initData they also supply the ad type
 * labels and the map from each label to its part of the event name. createView calls initData
 * first and then builds the panel. It wires the show button to dispatch a show event built from
 * the current choice, and adds a listener on the callback event that writes the event data into
 * the message view and then calls updateUi.
 */
package cn.norrovia.module.modulecheck;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.norrovia.events.ULEvent;
import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.CPResourceUtil;

import com.eclipsesource.json.JsonObject;

import java.util.HashMap;

/**
 * A module's check panel: pick an ad type and a code id, show that ad, and read the message the
 * module sends back on its callback event.
 */
public abstract class MCULAdvBase {
    /**
     * These defaults keep createView working when initData sets nothing: the spinner is then
     * simply empty.
     */
    private String[] advTypeArray = new String[0];
    /**
     * Maps each spinner label to the part of the show event name for that ad type.
     */
    private HashMap<String, String> advTypeMap = new HashMap<>();

    public abstract String getTAG();

    public abstract String getMainClassName();

    /**
     * Fills the ad types through initAdvTypeArray and initAdvTypeMap.
     */
    public abstract void initData();

    public abstract String getCallBackEventName();

    public abstract String getModuleNameDesc();

    public abstract String getShowAdvEventKey();

    /**
     * Called after each message on the callback event.
     */
    public abstract void updateUi();

    public void initAdvTypeArray(String[] advTypeArray) {
        this.advTypeArray = advTypeArray;
    }

    public void initAdvTypeMap(HashMap<String, String> advTypeMap) {
        this.advTypeMap = advTypeMap;
    }

    public View createView(Activity activity) {
        // This call must come first, because the adapter below reads advTypeArray, which initData
        // fills.
        initData();
        View panel = activity.getLayoutInflater().inflate(CPResourceUtil.getLayoutId(activity, "ul_module_check_panel"), null);
        ((TextView) panel.findViewById(CPResourceUtil.getId(activity, "ul_mc_module_name")))
                .setText(getModuleNameDesc() + " (" + getMainClassName() + ")");
        final Spinner typeSpinner = panel.findViewById(CPResourceUtil.getId(activity, "ul_mc_adv_type"));
        // The adapter is given the array that is current at this point. Assigning a new array
        // through initAdvTypeArray later does not change this spinner.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, advTypeArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(adapter);
        final EditText codeIdEdit = panel.findViewById(CPResourceUtil.getId(activity, "ul_mc_code_id"));
        final TextView messageText = panel.findViewById(CPResourceUtil.getId(activity, "ul_mc_message"));
        Button showButton = panel.findViewById(CPResourceUtil.getId(activity, "ul_mc_show"));
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is built at click time from the current selection. For example, key
                // "Tt" with a label mapped to "Video" gives "eventShowTtVideoAdv". A label missing
                // from the map puts "null" into the name.
                String event = "eventShow" + getShowAdvEventKey() + advTypeMap.get(typeSpinner.getSelectedItem()) + "Adv";
                // The typed code id is sent as param, together with isModuleCheck set to true.
                ULEventDispatcher.getInstance().dispatchEvent(event, new JsonObject()
                        .add("param", codeIdEdit.getText().toString()).add("isModuleCheck", true));
            }
        });
        // Each createView call adds another listener at priority 0. The message shown is
        // String.valueOf of the event data, which is "null" when the data is null.
        ULEventDispatcher.getInstance().addEventListener(getCallBackEventName(), 0, new ULEvent.EventCallBack() {
            @Override
            public void callEvent(ULEvent e) {
                messageText.setText(String.valueOf(e.data));
                updateUi();
            }
        });
        return panel;
    }
}
