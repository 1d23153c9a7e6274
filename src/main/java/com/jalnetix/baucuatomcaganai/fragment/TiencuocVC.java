/*
 * Shows nine selectable buttons, highlights at most one of them, and saves the chosen button's
 * index (1 to 9) under the "money" key of the private "settings" preferences. onCreateView
 * inflates the layout and builds the sound helper. It then calls findView to bind the buttons and
 * attach click handlers, and highlights the button that matches the saved index. Each click plays
 * a sound, resets every background through setBackgroundButton, highlights the clicked button and
 * commits its index. Buttons 1–5 use the small drawables and buttons 6–9 the large ones. Once the
 * view exists, other code can lock or unlock the whole row through setDisableButton.
 */
package com.jalnetix.baucuatomcaganai.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalnetix.baucuatomcaganai.R;
import com.jalnetix.baucuatomcaganai.model.PlaySound;

import java.util.ArrayList;

public class TiencuocVC extends Fragment {


    /**
     * In declaration order these buttons match stored indices 1 through 9; they stay null until
     * findView assigns them.
     */
    Button btnMot, btnHai, btnNam, btnMuoi, btnHaiMuoi, btnNamMuoi, btnMotTram, btnHaiTram, btnNamTram;
    ArrayList<Button> listButton;
    /**
     * Built once per view creation and shared by every click handler.
     */
    PlaySound sound;
    /**
     * Used here only to read the saved index; the click handlers open the same "settings" file
     * again to write it.
     */
    SharedPreferences prefs;
    /**
     * Inflated root that findView searches, so it must be assigned before findView is called.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the container only supplies layout parameters; the fragment
        // manager attaches the returned view itself.
        view = inflater.inflate(R.layout.tiencuoc_fragment, container, false);
        sound = new PlaySound(getActivity());
        prefs = getActivity().getSharedPreferences("settings", getActivity().MODE_PRIVATE);
        // Must come before the switch, because the switch dereferences the button fields that
        // findView assigns.
        findView();
        // Defaults to 1 when nothing has been saved, so a first launch highlights btnMot; a saved
        // 7 reaches case 7 and gives btnMotTram the large "on" drawable.
        int number = prefs.getInt("money", 1);
        // A value outside 1–9 matches no case, so every button keeps its layout background and
        // none is highlighted. No reset is needed first, because the view was just inflated.
        switch (number) {
            case 1:
                btnMot.setBackgroundResource(R.drawable.img_money_small_on);
                break;
            case 2:
                btnHai.setBackgroundResource(R.drawable.img_money_small_on);
                break;
            case 3:
                btnNam.setBackgroundResource(R.drawable.img_money_small_on);
                break;
            case 4:
                btnMuoi.setBackgroundResource(R.drawable.img_money_small_on);
                break;
            case 5:
                btnHaiMuoi.setBackgroundResource(R.drawable.img_money_small_on);
                break;
            case 6:
                btnNamMuoi.setBackgroundResource(R.drawable.img_money_large_on);
                break;
            case 7:
                btnMotTram.setBackgroundResource(R.drawable.img_money_large_on);
                break;
            case 8:
                btnHaiTram.setBackgroundResource(R.drawable.img_money_large_on);
                break;
            case 9:
                btnNamTram.setBackgroundResource(R.drawable.img_money_large_on);
                break;
        }
        return view;
    }

    /**
     * Calling setBackgroundButton or setDisableButton before this method has run would dereference
     * null button fields.
     */
    public void findView() {
        btnMot = (Button) view.findViewById(R.id.btnmoneymot);
        btnMot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.buttonTienSound();
                // Resetting all nine before highlighting removes the previous selection's
                // highlight; swapping these two steps would overwrite the new highlight at once.
                setBackgroundButton();
                btnMot.setBackgroundResource(R.drawable.img_money_small_on);
                // commit writes synchronously. The value 1 matches case 1 in onCreateView, so this
                // choice is restored the next time the view is created.
                SharedPreferences.Editor edit = getActivity().getSharedPreferences("settings", getActivity().MODE_PRIVATE).edit();
                edit.putInt("money", 1);
                edit.commit();
            }
        });
        btnHai = (Button) view.findViewById(R.id.btnmoneyhai);
        btnHai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.buttonTienSound();
                setBackgroundButton();
                btnHai.setBackgroundResource(R.drawable.img_money_small_on);
                SharedPreferences.Editor edit = getActivity().getSharedPreferences("settings", getActivity().MODE_PRIVATE).edit();
                edit.putInt("money", 2);
                edit.commit();
            }
        });
        btnNam = (Button) view.findViewById(R.id.btnmoneynam);
        btnNam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.buttonTienSound();
                setBackgroundButton();
                btnNam.setBackgroundResource(R.drawable.img_money_small_on);
                SharedPreferences.Editor edit = getActivity().getSharedPreferences("settings", getActivity().MODE_PRIVATE).edit();
                edit.putInt("money", 3);
                edit.commit();
            }
        });
        btnMuoi = (Button) view.findViewById(R.id.btnmoneymuoi);
        btnMuoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.buttonTienSound();
                setBackgroundButton();
                btnMuoi.setBackgroundResource(R.drawable.img_money_small_on);
                SharedPreferences.Editor edit = getActivity().getSharedPreferences("settings", getActivity().MODE_PRIVATE).edit();
                edit.putInt("money", 4);
                edit.commit();
            }
        });
        btnHaiMuoi = (Button) view.findViewById(R.id.btnmoneyhaimuoi);
        btnHaiMuoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.buttonTienSound();
                setBackgroundButton();
                btnHaiMuoi.setBackgroundResource(R.drawable.img_money_small_on);
                SharedPreferences.Editor edit = getActivity().getSharedPreferences("settings", getActivity().MODE_PRIVATE).edit();
                edit.putInt("money", 5);
                edit.commit();
            }
        });
        btnNamMuoi = (Button) view.findViewById(R.id.btnmoneynammuoi);
        btnNamMuoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.buttonTienSound();
                setBackgroundButton();
                // From index 6 onward the large "on" drawable is used, matching the large "off"
                // drawable that setBackgroundButton gives these four buttons.
                btnNamMuoi.setBackgroundResource(R.drawable.img_money_large_on);
                SharedPreferences.Editor edit = getActivity().getSharedPreferences("settings", getActivity().MODE_PRIVATE).edit();
                edit.putInt("money", 6);
                edit.commit();
            }
        });
        btnMotTram = (Button) view.findViewById(R.id.btnmoneymottram);
        btnMotTram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.buttonTienSound();
                setBackgroundButton();
                btnMotTram.setBackgroundResource(R.drawable.img_money_large_on);
                SharedPreferences.Editor edit = getActivity().getSharedPreferences("settings", getActivity().MODE_PRIVATE).edit();
                edit.putInt("money", 7);
                edit.commit();
            }
        });
        btnHaiTram = (Button) view.findViewById(R.id.btnmoneyhaitram);
        btnHaiTram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.buttonTienSound();
                setBackgroundButton();
                btnHaiTram.setBackgroundResource(R.drawable.img_money_large_on);
                SharedPreferences.Editor edit = getActivity().getSharedPreferences("settings", getActivity().MODE_PRIVATE).edit();
                edit.putInt("money", 8);
                edit.commit();
            }
        });
        btnNamTram = (Button) view.findViewById(R.id.btnmoneynamtram);
        btnNamTram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sound.buttonTienSound();
                setBackgroundButton();
                btnNamTram.setBackgroundResource(R.drawable.img_money_large_on);
                SharedPreferences.Editor edit = getActivity().getSharedPreferences("settings", getActivity().MODE_PRIVATE).edit();
                edit.putInt("money", 9);
                edit.commit();
            }
        });

    }

    /**
     * Returns every button to its unselected look, small for the first five and large for the last
     * four, mirroring the highlight sizes; the saved preference is left unchanged.
     */
    public void setBackgroundButton() {
        btnMot.setBackgroundResource(R.drawable.img_money_small);
        btnHai.setBackgroundResource(R.drawable.img_money_small);
        btnNam.setBackgroundResource(R.drawable.img_money_small);
        btnMuoi.setBackgroundResource(R.drawable.img_money_small);
        btnHaiMuoi.setBackgroundResource(R.drawable.img_money_small);
        btnNamMuoi.setBackgroundResource(R.drawable.img_money_large);
        btnMotTram.setBackgroundResource(R.drawable.img_money_large);
        btnHaiTram.setBackgroundResource(R.drawable.img_money_large);
        btnNamTram.setBackgroundResource(R.drawable.img_money_large);
    }

    /**
     * Passing true disables all nine buttons and false enables them again; backgrounds and the
     * saved index are left as they are.
     */
    public void setDisableButton(boolean isOn) {
        btnMot.setEnabled(!isOn);
        btnHai.setEnabled(!isOn);
        btnNam.setEnabled(!isOn);
        btnMuoi.setEnabled(!isOn);
        btnHaiMuoi.setEnabled(!isOn);
        btnNamMuoi.setEnabled(!isOn);
        btnMotTram.setEnabled(!isOn);
        btnHaiTram.setEnabled(!isOn);
        btnNamTram.setEnabled(!isOn);
    }
}
