/*
 * Runs a player-versus-computer tic-tac-toe screen whose board lives in a content provider table,
 * not in the views. A cursor loader started in initView reads the board back ordered by box id,
 * and each onLoadFinished repaints the symbols and, while the game is in progress, hands the X and
 * O positions to endTurn. endTurn looks for a winning pattern and refreshUI either ends the game
 * on a win or full board, or shows whose turn it is and lets startTurn schedule the computer's
 * move. Taps on boxes go through chooseBox into the TowGame engine together with the content
 * resolver.
 */
package com.elrenex.view;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.ftigroups.elrenex.R;
import com.tictactoetow.helper.HapticFeedbackHelper;
import com.tictactoetow.helper.PreferenceHelperImpl;
import com.tictactoetow.strategy.ToeStrategyExplicit;
import com.tictactow.engine.TowGame;
import com.elrenex.database.provider.AppContentProvider;
import com.elrenex.database.tables.GameTable;
import com.elrenex.utils.GameBox;
import com.elrenex.utils.GameSymbol;
import com.elrenex.utils.GameWinPattern;
import com.elrenex.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is the click listener for every grid button and for New Game, and the loader
 * callbacks for loader id 0.
 */
public class PlayGameFragment  extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener{
	
	private GridLayout gridLayout;  
	private TextView currentTrunPlayerName, currentTurnMessage;
	private Button newGameButton;
	/**
	 * Engine holding the current turn and game-over state; created and reset in onCreate, and
	 * reset again on each New Game tap.
	 */
	private TowGame toeGame;
	private HapticFeedbackHelper hapticFeedbackHelper;
	/**
	 * Called to do initial creation of a fragment.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getAppContext returns null when the fragment has no activity, but onCreate runs after
		// attachment, so a context is available here.
		hapticFeedbackHelper = new HapticFeedbackHelper(getAppContext());
		
		final PreferenceHelperImpl preferenceHelper  = new PreferenceHelperImpl();
		// Resetting right after construction means every new fragment instance starts a fresh
		// game.
		toeGame = new TowGame(preferenceHelper, getAppContext());
		
		//new game
		toeGame.reset();
	}
	
	/**
	 * Called to have the fragment instantiate its user interface view
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View gameView = inflater.inflate(R.layout.game_fragment_layout, container, false);
		// initView needs the inflated tree, and it also starts the loader, so the board is
		// repainted from stored rows as soon as the view exists.
		initView(gameView);
		return gameView;
	}

	/**
	 * Initialize the view elements of game screen.
	 * All UI elements are referenced and listener applied.
	 */
	private void initView(View view) {
		 gridLayout = (GridLayout) view.findViewById(R.id.game_grid_layout);
		 currentTurnMessage = (TextView)view.findViewById(R.id.currentTrunMessage);
		 
		 newGameButton = (Button) view.findViewById(R.id.new_game_button);
		 newGameButton.setOnClickListener(this);
		 
		 // Must run after gridLayout is found; it casts every grid child to ImageButton, so the
		 // layout may hold only image buttons.
		 initImageButtonClickListener();
		 
		 currentTrunPlayerName = (TextView) view.findViewById(R.id.currentTurnName);
		 setupTitle();
		 
		 //initialize button feedback
         initializeButtonFeedback(view);
         
		 // initLoader reuses an existing loader with id 0 and redelivers its last cursor, so a
		 // recreated view is repainted from the stored board.
		 getActivity().getSupportLoaderManager().initLoader(0,null,this);
	}

	/**
	 * Must run after newGameButton is assigned; each GameBox button and New Game get the same
	 * short pattern played once.
	 */
	private void initializeButtonFeedback(View view) {
		GameBox[] gameBoxes = GameBox.values();
		for(GameBox box : gameBoxes){
			ImageButton imageBtn = (ImageButton)view.findViewById(box.layoutBoxId());
			//add vibration pattern without repeat.
			hapticFeedbackHelper.addFeedbackToImageButton(imageBtn, HapticFeedbackHelper.VIBE_PATTERN_SHORT, -1);
		}
		hapticFeedbackHelper.addFeedbackToButton(newGameButton, HapticFeedbackHelper.VIBE_PATTERN_SHORT, -1);
	}
	
	private void setupTitle(){
		Utility.customTitleToActionBar(((AppCompatActivity) getActivity()).getSupportActionBar(),
				getActivity(),R.string.tic_tac_tow ,true);
	}

	/**
	 * Marks the game over, re-enables New Game with a shadowed style, and repaints the background
	 * of each box in the pattern; the colour depends on whose turn the engine reports at this
	 * moment, green when it is X.
	 */
	private void highlightWinningPattern(GameWinPattern winDecidingPattern) {
		
		toeGame.setGameOver();
		
		Resources resource = getResources();
		// Arguments: enabled, shadow radius 0.6, shadow offset (1,1), white text, black shadow.
		resetNewGameButtonTextStyle(true, 0.6f, 1,1 , resource.getColor(android.R.color.white), resource.getColor(android.R.color.black));
		
		for(Integer winDecidingBoxId : winDecidingPattern.getBoxIds()){
			if(gridLayout !=null) {
				ImageButton imageButton = (ImageButton) gridLayout.findViewById(GameBox.byBoxPosition(winDecidingBoxId).layoutBoxId());
				imageButton
						.setBackgroundResource((toeGame.getTurn().getId() == GameSymbol.X.getId())?R.drawable.green_bg_button:R.drawable.custom_btn_seagull);
			}
		}
	}
	
	/**
	 * Used while the computer moves and after a win, so no further taps reach chooseBox.
	 */
	private void disableAllBoxes() {
		for(GameBox box : GameBox.values()){
			ImageButton imgBtn = (ImageButton) gridLayout.findViewById(box.layoutBoxId());
			imgBtn.setEnabled(false);
		}
	}
	
	/**
	 * Re-enables only boxes whose position is in neither list; with X at 1 and 5 and O at 3, every
	 * box except 1, 3 and 5 becomes tappable.
	 */
	private void enableOpenBoxes(List<Integer> xBoxIds, List<Integer> oBoxIds) {
		List<Integer> allSelectedBoxIds = new ArrayList<Integer>();
		allSelectedBoxIds.addAll(oBoxIds);
		allSelectedBoxIds.addAll(xBoxIds);
		for(GameBox box : GameBox.values()){
			if(!allSelectedBoxIds.contains(box.boxPosition())){
				ImageButton imgBtn = (ImageButton) gridLayout.findViewById(box.layoutBoxId());
				imgBtn.setEnabled(true);
			}
		}
	}
	
	/**
	 * Does nothing on the player's turn. On the computer's turn the board is locked, a toast is
	 * shown and the move runs 2000 ms later on the UI thread via the grid's handler.
	 */
	private void startTurn(final List<Integer> xBoxIds, final List<Integer> oBoxIds){
		if(toeGame.isAndroidTurn()){
			disableAllBoxes();
			
			Toast.makeText(getAppContext(), R.string.computer_thinking, Toast.LENGTH_SHORT).show();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// The fragment can be removed during the delay, so the move is skipped unless
					// it is still added.
					if(!isAdded() || toeGame ==null || hapticFeedbackHelper ==null) return;
					// xBoxIds and oBoxIds are the lists captured before this move, so
					// enableOpenBoxes below re-enables boxes as they were before the computer
					// chose.
					toeGame.generateAndroidTurn(getAppContext().getContentResolver(),xBoxIds,oBoxIds);
					hapticFeedbackHelper.vibrate(HapticFeedbackHelper.VIBE_PATTERN_SHORT, -1);
					//re-enable open boxes
					enableOpenBoxes(xBoxIds, oBoxIds);
				}
			};
			gridLayout.postDelayed(runnable, 2000); //2 sec wait.
		}
	}
	
	private void endTurn(List<Integer> xBoxIds, List<Integer> oBoxIds, int totalBoxFilled) {
		GameSymbol gameSymbol = GameSymbol.X;
		// A full board is when the row count equals the number of GameBox values; a win still
		// takes precedence in refreshUI.
		boolean isBoardFull = (totalBoxFilled == GameBox.values().length);
		GameWinPattern winningPattern = GameWinPattern.checkForWin(xBoxIds);
		// X is checked first; O is checked only when X has no win, so gameSymbol ends as O even
		// when neither wins, which refreshUI ignores because the pattern is then null.
		if(winningPattern == null){
			winningPattern = GameWinPattern.checkForWin(oBoxIds);
			gameSymbol = GameSymbol.O;
		} 

		refreshUI(isBoardFull, winningPattern, gameSymbol, xBoxIds, oBoxIds);

	}
	
	/**
	 * Three outcomes in order: a win, else a draw on a full board, else the game continues and the
	 * next turn starts.
	 */
	private void refreshUI(boolean isBoardFull, GameWinPattern winningPattern, GameSymbol gameSymbol, List<Integer> xBoxIds, List<Integer> oBoxIds){
		if(winningPattern != null){
			// The vibration pattern differs depending on whether the winning symbol belongs to the
			// computer.
			hapticFeedbackHelper.vibrate(hapticFeedbackHelper.getWinningPattern(toeGame.symbolIsAndroid(gameSymbol)), -1);
			disableAllBoxes();
			//highlight the winning pattern
			highlightWinningPattern(winningPattern);
		    currentTurnMessage.setText(getString(R.string.game_message_over));
			// O wins show the computer message and X wins the player message; getGameSymbol
			// supplies the name used as the format argument.
			int message = gameSymbol.getId() == GameSymbol.O.getId()? R.string.computer_message_wins:R.string.you_message_wins;
			currentTrunPlayerName.setText(
					getString(message,getGameSymbol(gameSymbol))
			);
		}else if(isBoardFull){
			currentTurnMessage.setText(getString(R.string.game_message_over));
			// A draw ends the game the same way a win does, re-enabling New Game with the same
			// style.
			toeGame.setGameOver();
			
			Resources resource = getResources();
			resetNewGameButtonTextStyle(true, 0.6f, 1,1 , resource.getColor(android.R.color.white), resource.getColor(android.R.color.black));
			currentTrunPlayerName.setText(getString(R.string.game_message_draw));
			
		}else{
			// The view fields outlive the view, so this check stops a late load from touching a
			// torn-down screen.
			if(currentTurnMessage == null) return; //fragment is destroyed.
			currentTurnMessage.setText(getString(R.string.message_turn_indicator));
			currentTrunPlayerName.setText(getGameSymbol(toeGame.getTurn()));
			// Guards getString and the toast in startTurn against a detached fragment.
			if(isAdded()){
				startTurn(xBoxIds, oBoxIds);
			}
		}
	}

	/**
	 * This is called when a new loader needs to be created. 
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Column order matters: onLoadFinished reads index 1 as the box id and index 2 as the
		// symbol id.
		final String[] PROJECTION = new String[] {"_id", "game_box_id", "game_symbol_id"}; 
		
		// No selection, so every stored move is loaded, sorted by box id ascending.
		return new CursorLoader(getAppContext(),AppContentProvider.AppContentProviderContract.GameTableDBModel.CONTENT_URI,PROJECTION,null,null,"game_box_id ASC");
	}

	/**
	 *This is called when a loader has finished it starts data load. 
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		
		if(!isAdded()) return;
		//gameBoxChoices
		int[] xBoxIds = new int[9]; 
		// Both arrays always have nine slots; unused slots stay 0, and rows past the ninth for a
		// symbol are drawn but not recorded.
		int[] oBoxIds = new int[9];
		
		cursor.moveToFirst();
		int xcount=0,ocount=0;
		while(!cursor.isAfterLast()){
			int gameBoxId = cursor.getInt(1);
			int gameSymbolId = cursor.getInt(2);
			// Any symbol id other than X's is recorded as O.
			if(GameSymbol.X.getId() == gameSymbolId) {
				if(xcount<9){
					xBoxIds[xcount] = gameBoxId;
					xcount++;
				}
			}else{
				if(ocount < 9){
					oBoxIds[ocount] = gameBoxId;
					ocount++;
				}
			}
			// Each stored move is drawn into its box and the box is disabled, so taken boxes
			// cannot be chosen again.
			ImageButton imageButton = (ImageButton)gridLayout.findViewById(GameBox.byBoxPosition(gameBoxId).layoutBoxId());
			imageButton.setImageDrawable(getResources().getDrawable(GameSymbol.byId(gameSymbolId).getValue()));
			//disable the box
			imageButton.setEnabled(false);
			cursor.moveToNext();
		}
		
		// After the game is over, loads only repaint the board. While it is in progress, New Game
		// is greyed out without a shadow and the turn is evaluated.
		if(toeGame.inProgress()){
			//game is in progress, disable the 'New Game' button and finish the turn.
			int disabledButtonColor = getResources().getColor(android.R.color.darker_gray);
			resetNewGameButtonTextStyle(false, 0f, 0, 0, disabledButtonColor, 0);
			// The row count, not the array lengths, serves as the number of filled boxes; the
			// lists passed on always hold nine entries.
			endTurn(getXidsList(xBoxIds), getOidsList(oBoxIds), cursor.getCount());
		}
	}
	
	/**
	 * Takes the last character of the button's resource entry name as the box number, so a name
	 * ending in 7 selects box 7. Only single-digit suffixes work, and a non-digit throws
	 * NumberFormatException.
	 */
	public void chooseBox(int layoutId) {
		//find the button pressed.
		String resourceEntryName = getResources().getResourceEntryName(layoutId);
		//extract the last char - last number at the end of the button name, and find the pressed button number.  
		String buttornNum = resourceEntryName.substring(resourceEntryName.length()-1);
		
		int pressedBoxNum = Integer.parseInt(buttornNum);
		//now use the pressed button number, which translates to game box number, to use against 'toeGame.chooseBox()' strategy.
		ToeStrategyExplicit strategyExplicit = new ToeStrategyExplicit(pressedBoxNum, toeGame.getTurn());
		toeGame.chooseBox(getAppContext().getContentResolver(), strategyExplicit);	
	}
	
	/**
	 * Boxes each int; returns null only for a null or empty array, which the nine-slot arrays from
	 * onLoadFinished never are.
	 */
	private List<Integer> getXidsList(int[] ids) {
		if(ids == null || ids.length ==0) return null;
		List<Integer> idList = new ArrayList<Integer>();
		for(int xId : ids){
			idList.add(xId);
		}
		return idList;
	}
	
	/**
	 * Same conversion as getXidsList, kept for the O positions.
	 */
	private List<Integer> getOidsList(int[] ids) {
		if(ids == null || ids.length ==0) return null;
		List<Integer> idList = new ArrayList<Integer>();
		for(int oId : ids){
			idList.add(oId);
		}
		return idList;
	}
	
	/**
	 * This is called when a previously created loader is being reset, and thus making its data unavailable.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		//Does nothing.
	}
	
	/**
	 * Navigating up deletes every stored game record before leaving, so the next visit starts with
	 * an empty board.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuId = item.getItemId();
		switch (menuId) {
		case android.R.id.home:
			GameTable.deleteAllRecords(getAppContext());
			getActivity().onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Returns null before attachment or after detachment; callers that use the result directly
	 * assume the fragment is attached.
	 */
	private Context getAppContext() {
		if(getActivity() == null) return null;
		return getActivity().getApplicationContext();
	}
	
	/**
	 * X maps to the player's label and every other symbol to the computer's.
	 */
	private String getGameSymbol(GameSymbol gSymbol) {
		if(gSymbol.getId() == GameSymbol.X.getId()){
			return getResources().getString(R.string.you);
		}else return getResources().getString(R.string.computer);
	}
	
	/**
	 * Clears every grid child's symbol, re-enables it and restores the default selector
	 * background, undoing both the stored moves and any win highlighting.
	 */
	private void resetGridboxDrawable() {
		for(int index =0; index < gridLayout.getChildCount(); index++){
			ImageButton imgBtn = (ImageButton)gridLayout.getChildAt(index);
			imgBtn.setImageDrawable(null);
			imgBtn.setEnabled(true);
			imgBtn.setBackgroundResource(R.drawable.grid_box_selector);
		}
	}


	@Override
	public void onClick(View view) {
		// New Game resets the engine and clears the grid; any other clicked view is treated as a
		// grid box.
		if(view.getId() == R.id.new_game_button){
			toeGame.reset();
			resetGridboxDrawable();
		}else{
			chooseBox(view.getId());
		}
	}
	
	private void initImageButtonClickListener() {
		for(int index =0; index < gridLayout.getChildCount(); index++){
			ImageButton imgBtn = (ImageButton)gridLayout.getChildAt(index);
			imgBtn.setOnClickListener(this);
		}
	}
	
	/**
	 * Used with enabled, white text and a black shadow when a game ends, and disabled, grey and
	 * without shadow while one is in progress.
	 */
	private void resetNewGameButtonTextStyle(boolean isEnabled,float shadowRadius, int dx, int dy, int textColor, int shadowColor) {
		newGameButton.setEnabled(isEnabled);
		newGameButton.setShadowLayer(shadowRadius,dx,dy,shadowColor);
		newGameButton.setTextColor(textColor);
	}
}
