/*
 * Game setup menu: the user picks one or two players and a skill, a coin toss decides who moves
 * first, and play starts the game. Every choice is written straight into a TowGame created in
 * onCreate. onCreateView wires the views, and each onResume resets the game, shows its stored
 * skill and player count again and tosses a new coin. Pressing play checks the skill in one-player
 * mode, marks the game in progress and asks GameActivity to show the play screen.
 */
package com.elrenex.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ftigroups.elrenex.R;
import com.tictactoetow.helper.CoinTossHelper;
import com.tictactoetow.helper.HapticFeedbackHelper;
import com.tictactoetow.helper.PreferenceHelperImpl;
import com.tictactow.engine.TowGame;
import com.elrenex.utils.GameSymbol;
import com.elrenex.utils.Skill;
import com.elrenex.utils.Utility;

import java.util.Arrays;
import java.util.List;

public class GameMenuFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener {
    private final static String CLASSTAG = GameMenuFragment.class.getSimpleName();

    private HapticFeedbackHelper hapticFeedbackHelper;
    private Button buttonPlayGame;
    /**
     * Created once in onCreate; the menu writes the player count, skill and turn into it and
     * onResume reads them back.
     */
    private TowGame toeGame;

    private Spinner skillSpinner;//select skill level spinner
    private RadioGroup playerRadioGroup;//Number of players radio group

    private Button coinTossButton;//coin toss button
    private TextView turnDisplay;//Display who plays first
    private TextView messageYouWillBe;
    private String whoPlayFirst;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceHelperImpl preferenceHelper = new PreferenceHelperImpl();
        // getAppContext needs the fragment attached to its activity, which holds by onCreate.
        toeGame = new TowGame(preferenceHelper, getAppContext());
        toeGame.clearSkill();
        //default number of players set to 1 - One Player
        toeGame.setNumOfPlayers(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes from the XML are not
        // applied; the returned view is attached by the fragment manager.
        View rootView = inflater.inflate(R.layout.menu_activity_layout, null);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        skillSpinner = (Spinner) rootView.findViewById(R.id.skill_spinner);
        playerRadioGroup = (RadioGroup) rootView.findViewById(R.id.players_radio_group);
        playerRadioGroup.setOnCheckedChangeListener(GameMenuFragment.this);

        RadioButton onePlayerButton = (RadioButton) rootView.findViewById(R.id.gameplay_one_player);
        RadioButton twoPlayerButton = (RadioButton) rootView.findViewById(R.id.gameplay_two_player);

        playerRadioGroup = (RadioGroup) rootView.findViewById(R.id.players_radio_group);
        playerRadioGroup.setOnCheckedChangeListener(GameMenuFragment.this);
        messageYouWillBe = (TextView) rootView.findViewById(R.id.youTowPlayer);

        turnDisplay = (TextView) rootView.findViewById(R.id.turn_display);
        coinTossButton = (Button) rootView.findViewById(R.id.coin_toss_button);
        coinTossButton.setOnClickListener(GameMenuFragment.this);
        buttonPlayGame = (Button) rootView.findViewById(R.id.button_new_game);
        buttonPlayGame.setOnClickListener(GameMenuFragment.this);

        hapticFeedbackHelper = new HapticFeedbackHelper(getAppContext());
        // These four buttons all get haptic feedback from the helper.
        List<Button> buttonList = Arrays.asList(buttonPlayGame, coinTossButton,
                onePlayerButton, twoPlayerButton);
        hapticFeedbackHelper.addFeedbackToButtonList(buttonList);

        // setupSkill has to run here, before onResume, because initializeSkill reads the adapter
        // it installs.
        setupSkill();
        Utility.customTitleToActionBar(((AppCompatActivity) getActivity()).getSupportActionBar(),
                getActivity(), R.string.tic_tac_tow, true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each return to the menu resets the game and draws a new first player, so a toss made
        // before leaving is not kept.
        toeGame.reset();
        //initialize skill
        initializeSkill();
        //initialize number of players
        initializeNumberOfPlayers();
        if (toeGame != null) {
            coinToss();
        }
    }

    private void initializeSkill() {
        ArrayAdapter<Skill> skillAdapter = (ArrayAdapter<Skill>) skillSpinner.getAdapter();
        // Finds the game's current skill among the Skill.values() entries in the adapter;
        // ArrayAdapter.getPosition gives -1 if it is not there.
        int position = skillAdapter.getPosition(toeGame.getSkill());
        skillSpinner.setSelection(position);
    }

    private void initializeNumberOfPlayers() {
        boolean isOnePlayer = toeGame.getNumOfPlayers() == 1;
        setPlayers(isOnePlayer);
    }

    private void setupSkill() {
        ArrayAdapter<Skill> skillSpinnerArrayAdapter = new ArrayAdapter<>(getAppContext(),
                R.layout.skill_spinner_layout, Skill.values());
        skillSpinner.setAdapter(skillSpinnerArrayAdapter);
        skillSpinner.setOnItemSelectedListener(GameMenuFragment.this);
    }


    /**
     * Sets whose turn is first and shows it in the turn display.
     */
    private void setWhoGoesFirst(GameSymbol whoseTurn) {
        // Example: a toss that gives O stores O as the turn and fills the computer_goes_first
        // format with the computer string; any other symbol fills who_goes_first with the you
        // string.
        int textMsgId = R.string.who_goes_first;
        toeGame.setTurn(whoseTurn);
        String you = getResources().getString(R.string.you);
        // id 2 is the computer's symbol
        if (whoseTurn.getId() == GameSymbol.O.getId()) {
            you = getResources().getString(R.string.computer);
            textMsgId = R.string.computer_goes_first;
        }
        whoPlayFirst = getString(textMsgId, you);
        turnDisplay.setText(whoPlayFirst);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coin_toss_button:
                // Looking up a view's own id on it returns that view, so this is the clicked
                // button; nothing in this class enables it again, so one toss is allowed per view.
                Button button = (Button) v.findViewById(R.id.coin_toss_button);
                button.setEnabled(false);
                buttonPlayGame.setEnabled(true);
                coinToss();
                break;
            case R.id.button_new_game:
                // Two players need no skill, and the spinner is hidden then. One player requires
                // a skill whose id is not -1.
                if (toeGame.getNumOfPlayers() == 2 || isValidSkill()) {
                    newGame();
                }
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == null) {
            return;
        }
        // Vibrates briefly, then stores the skill at the chosen position in the game.
        hapticFeedbackHelper.vibrate(HapticFeedbackHelper.VIBE_PATTERN_SHORT, -1);
        Skill skill = (Skill) parent.getItemAtPosition(position);
        toeGame.setSkill(skill);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    public void coinToss() {
        // A new CoinTossHelper is made for every toss; its result sets both the game's turn and
        // the message shown.
        CoinTossHelper coinTossHelper = new CoinTossHelper();
        GameSymbol gameSymbol = coinTossHelper.coinToss();
        setWhoGoesFirst(gameSymbol);
    }

    /**
     * Commence new game and load
     */
    public void newGame() {
        // The game is marked in progress before the play screen loads, and the back-stack entry
        // lets back return to this menu; the cast needs GameActivity as the host.
        toeGame.setGameInProgess();
        GameActivity gameActivity = (GameActivity) getActivity();
        gameActivity.loadPlayFragment(true);
    }

    /**
     * set number of players
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the one-player button counts as two players.
        boolean isOnePlayer = R.id.gameplay_one_player == checkedId;
        setPlayers(isOnePlayer);
    }

    private void setPlayers(boolean isOnePlayer) {
        if (isOnePlayer) {
            skillSpinner.setVisibility(View.VISIBLE);
            messageYouWillBe.setVisibility(View.VISIBLE);
            toeGame.setNumOfPlayers(1);
        } else {
            // INVISIBLE hides the skill spinner and its message but keeps their space, so the
            // layout does not shift when switching between one and two players.
            skillSpinner.setVisibility(View.INVISIBLE);
            messageYouWillBe.setVisibility(View.INVISIBLE);
            toeGame.setNumOfPlayers(2);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up on this menu closes the whole game activity instead of popping a fragment.
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private Context getAppContext() {
        // Requires the fragment to be attached; getActivity() is null otherwise and this throws.
        return getActivity().getApplicationContext();
    }

    private boolean isValidSkill() {
        // The skill is valid when the selected item's id differs from Skill.NONE's; otherwise a
        // dismiss-only dialog tagged with this class's simple name asks for a difficulty and false
        // is returned.
        if (((Skill) skillSpinner.getSelectedItem()).getId() != Skill.NONE.getId()) {
            return true;
        } else {
            String dismissText = getString(R.string.dismiss);
            Utility.createCustomAlertDialog(null,
                    getString(R.string.please_select_geme_difficulty_level),
                    dismissText,
                    CLASSTAG)
                    .showCustomDialog(getActivity());
        }
        return false;
    }
}
