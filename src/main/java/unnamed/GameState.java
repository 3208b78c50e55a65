/*
 * Holds the state of one run of a tile-matching board game: the GameBoard, the level, time and
 * move budgets, the score parts, the level targets and the saved best records. The constructor
 * loads the global best records, the model list and the default config, whose stage section
 * becomes the LevelConfig list merged with saved progress. A level begins through reset,
 * startStage or loadSave. During play, addBlockScore, onBlockDestroyed and onFourBoxMatch add to
 * the counters and call updateRecords, and finishLevel, isLevelComplete and updateStars close the
 * level. isStage chooses between endless mode, where allScore runs across levels against global
 * maxima, and stage mode, where bests are stored on the current LevelConfig.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;

import com.tortador.pub.googleservice.PubGoogleLeaderBoard;
import com.tortador.staradventure.CollectLayerGame;
import com.wiyun.engine.utils.ResourceDecoder;

import java.util.ArrayList;
import java.util.Iterator;

public final class GameState implements ResourceDecoder {
   public Activity activity;
   public CollectLayerGame layer;
   public GameBoard grid;
   /**
    * Factor applied by calcScore to every block score.
    */
   public int multiplier = 1;
   /**
    * Null until reset, startStage or loadSave assigns it; updateRecords unboxes it, so one of
    * those must run before any scoring call.
    */
   public Long scoreTotal;
   /**
    * scoreDelete, scoreCatch, scoreSave and scoreLeft are the four parts that updateRecords sums
    * into scoreTotal.
    */
   public Long scoreDelete = 0L;
   public Long scoreCatch = 0L;
   public Long scoreSave = 0L;
   public Long scoreLeft = 0L;
   /**
    * Counts for the current level only, compared against target9Star and target4Box.
    */
   public Long count9Star = 0L;
   public Long count4Box = 0L;
   /**
    * Set by loadConfig from the config's is_stage section; it decides whether progress goes to
    * global maxima or to the current stage.
    */
   public boolean isStage = false;
   private String maxScorePrefsName = "collect.save.pub.100.1";
   private String configPath = "config/collect_game_config_001";
   /**
    * loadConfig rebuilds both prefixes from the config id, and saveKey appends a mode suffix to
    * them.
    */
   private String gamingSavePrefix = "save.gaming.100.config001";
   private String initSavePrefix = "save.init.100.config001";
   public String backgroundGamePath = "pic_game/background_game_001.jpg";
   public String backgroundDialogPath = "pic_game/background_dialog_001.jpg";
   public String symbolPath = "symbol/symbol001.png";
   public String symbolRectPath = "config/star_symbol_rect";
   public int level = 1;
   public Long timeLeft = 240L;
   public Long movesLeft = 20L;
   /**
    * Full time budget of the level; updateStars measures timeLeft against fractions of it.
    */
   private Long timeAll = 240L;
   /**
    * Progress toward 100, the threshold at which addCombine wraps it and cycles the board's next
    * color.
    */
   public int combineCount = 0;
   /**
    * Targets of 0 count as already met in isLevelComplete, and the checks that pulse the target
    * panel only consider targets above 0.
    */
   public Long targetScore = 0L;
   public Long target9Star = 0L;
   public Long target4Box = 0L;
   private Long targetMoves = 0L;
   /**
    * Running totals of an endless run; updateRecords copies them into the max fields when they
    * grow larger.
    */
   private Long allScore = 0L;
   private Long all9Star = 0L;
   private Long all4Box = 0L;
   private Long maxAllScore = 0L;
   private Long maxAll9Star = 0L;
   private Long maxAll4Box = 0L;
   private Long maxAllMoves = 0L;
   /**
    * Sum of moves left over finished endless levels; finishLevel compares it with maxAllMoves.
    */
   private Long movesSum = 0L;
   private float bigBoxX;
   private float bigBoxY;
   private float bigBoxR;
   public ArrayList<StatusEntry> models;
   public ArrayList<LevelConfig> stages;
   public PubGoogleLeaderBoard leaderBoard;
   public HelpPanel helpPanel;
   public AdConfigManager adManager;
   /**
    * Set by updateStars to a value from 1 to 3.
    */
   public int starCount = 0;
   /**
    * Only startStage assigns this, so it stays null in endless mode until a stage has been
    * started.
    */
   private LevelConfig currentStage;

   public GameState(Activity activity) {
      this.activity = activity;
      this.helpPanel = new HelpPanel(this);
      this.loadMaxRecords();
      this.loadModels();
      this.loadConfig("001");
      // scoreTotal is still null after construction, so reset, startStage or loadSave has to run
      // before play.
      this.grid = new GameBoard(51, 9, 4, 20);
   }

   /**
    * Builds the stage list from one line per stage; a line that fails the shape check is dropped.
    */
   private void parseStages(String text) {
      String[] lines = text.split("\n");
      this.stages = new ArrayList<LevelConfig>();

      for(int index = 0; index < lines.length; ++index) {
         // The id counts only accepted lines, so ids stay consecutive: valid, invalid and valid
         // lines get ids 1 and 2.
         int stageId = this.stages.size() + 1;
         String line = lines[index];
         // a stage line needs at least four ':' parts, the first three holding enough ',' fields
         String[] parts = line.split(":");
         LevelConfig stage;
         if(parts.length < 4) {
            stage = null;
         } else {
            String[] firstFields = parts[0].split(",");
            String[] secondFields = parts[1].split(",");
            String[] thirdFields = parts[2].split(",");
            // For example, "a,b,c,d,e,f,g:h,i,j,k:l,m:x" passes, with 7, 4 and 2 fields and four
            // parts.
            if(firstFields.length >= 7 && secondFields.length >= 4 && thirdFields.length >= 2) {
               stage = new LevelConfig(this.activity, line, stageId);
            } else {
               stage = null;
            }
         }

         if(stage != null) {
            // Stages after the 256th are unlocked from the start.
            if(stageId > 256) {
               stage.active = true;
            }

            this.stages.add(stage);
         }
      }

      if(this.stages.size() > 0) {
         // The first stage is always unlocked; loadStages only ever turns flags on, so this
         // survives loading.
         this.stages.get(0).active = true;
      }

   }

   /**
    * Picks the preferences file for a save. After loadConfig("001") in stage mode at level 3 with
    * gaming true, it returns "save.gaming.100.config001stage3"; in endless mode the suffix is
    * "endless", so every endless level shares one file.
    */
   private String saveKey(boolean gaming) {
      if(!this.isStage) {
         if(gaming) {
            return (new StringBuilder(String.valueOf(this.gamingSavePrefix))).append("endless").toString();
         } else {
            return (new StringBuilder(String.valueOf(this.initSavePrefix))).append("endless").toString();
         }
      } else if(gaming) {
         return (new StringBuilder(String.valueOf(this.gamingSavePrefix))).append("stage").append(this.level).toString();
      } else {
         return (new StringBuilder(String.valueOf(this.initSavePrefix))).append("stage").append(this.level).toString();
      }
   }

   /**
    * Score for a caught group: 9 gives 22500.
    */
   public static int bonusScore(int caught) {
      return caught * 2500;
   }

   /**
    * Moves added for a caught group: 9 gives 17, and 0 gives -1.
    */
   public static int movesBonus(int caught) {
      return caught * 2 - 1;
   }

   /**
    * Returns true when the bar fills. The overflow is kept, so 95 plus 15 gives 10, and the
    * board's next color cycles with sound.
    */
   private boolean addCombine(int amount) {
      boolean full;
      this.combineCount += amount;
      if(this.combineCount >= 100) {
         this.combineCount -= 100;
         this.grid.cycleNextColor(true);
         SoundPlayer.playSound(SoundPlayer.sfxFull);
         full = true;
      } else {
         full = false;
      }

      return full;
   }

   /**
    * Applies only at level 4. When the active and next colors match, it shifts the active one
    * down, or to 1 when it is 0, so the two differ.
    */
   private void avoidSameColors() {
      if(this.level == 4 && this.grid.activeColor == this.grid.nextColor) {
         if(this.grid.activeColor > 0) {
            this.grid.activeColor--;
         } else {
            this.grid.activeColor = 1;
         }
      }

   }

   /**
    * Derives the board rules and targets from the level number. Level 6 gives isComplex true,
    * randomRange 10, colorCount 5, time 280, moves 25, targetScore 152000 and no 9-star or 4-box
    * target. Level 10 gives time 240, moves 21, targetScore 160000, target9Star 3 and target4Box
    * min(20, 15) = 15.
    */
   private void applyLevelRules() {
      if(this.level % 3 == 0) {
         this.grid.isComplex = true;
      } else {
         this.grid.isComplex = false;
      }

      if(this.level % 6 == 0) {
         this.grid.randomRange = 10;
         this.grid.colorCount = 5;
      } else {
         this.grid.randomRange = 20;
      }

      // Above level 10, time and moves are not touched and keep whatever values they already hold.
      if(this.level <= 10) {
         Long levelTime = Long.valueOf(340L - this.level * 10);
         this.timeLeft = levelTime;
         this.timeAll = levelTime;
         this.movesLeft = Long.valueOf(31L - this.level);
      }

      // Below level 5, targetScore keeps its earlier value, which reset sets to 0.
      if(this.level >= 5) {
         this.targetScore = Long.valueOf(150000L + (this.level - 5) * 2000);
      }

      if(this.level % 10 == 0) {
         this.target9Star = Long.valueOf(3L);
      } else {
         this.target9Star = Long.valueOf(0L);
      }

      if(this.level % 5 == 0) {
         this.target4Box = Long.valueOf(2 * this.level);
         if(this.target4Box.longValue() > 15L) {
            this.target4Box = Long.valueOf(15L);
         }
      } else {
         this.target4Box = Long.valueOf(0L);
      }

   }

   /**
    * Recomputes scoreTotal from its four parts and then raises the records for the current mode.
    */
   private void updateRecords() {
      long previousTotal = this.scoreTotal.longValue();
      Long newTotal = Long.valueOf(this.scoreDelete.longValue() + this.scoreCatch.longValue() + this.scoreSave.longValue() + this.scoreLeft.longValue());
      this.scoreTotal = newTotal;
      // Fires only on the call that first carries the total from below the target to at or above
      // it; later calls see previousTotal already at the target.
      if(this.targetScore.longValue() > 0L && newTotal.longValue() >= this.targetScore.longValue() && previousTotal < this.targetScore.longValue()) {
         if(this.layer != null) {
            this.layer.panel_target.pulse();
         }

         SoundPlayer.playSound(SoundPlayer.sfxTargetAchieved);
      }

      if(!this.isStage) {
         if(this.allScore.longValue() > this.maxAllScore.longValue()) {
            this.maxAllScore = this.allScore;
         }

         if(this.all9Star.longValue() > this.maxAll9Star.longValue()) {
            this.maxAll9Star = this.all9Star;
         }

         if(this.all4Box.longValue() > this.maxAll4Box.longValue()) {
            this.maxAll4Box = this.all4Box;
         }
      } else {
         // In stage mode the stage keeps its best score, 9-stars and 4-boxes.
         LevelConfig stage = this.currentStage;
         Long total = this.scoreTotal;
         Long stars9 = this.count9Star;
         Long boxes4 = this.count4Box;
         if(stage.bestScore.longValue() < total.longValue()) {
            stage.bestScore = total;
         }

         if(stage.best9Star.longValue() < stars9.longValue()) {
            stage.best9Star = stars9;
         }

         if(stage.best4Box.longValue() < boxes4.longValue()) {
            stage.best4Box = boxes4;
         }
      }

   }

   /**
    * Writes six values per stage, keyed by stageId, to the "stages.100" file; commit writes them
    * synchronously.
    */
   private void saveStages() {
      SharedPreferences.Editor editor = this.activity.getSharedPreferences("stages.100", 0).edit();
      Iterator<LevelConfig> iterator = this.stages.iterator();

      while(iterator.hasNext()) {
         LevelConfig stage = iterator.next();
         // Keys use the stage's id.
         editor.putBoolean((new StringBuilder("stage_opened_")).append(stage.stageId).toString(), stage.active);
         editor.putInt((new StringBuilder("stars_max_")).append(stage.stageId).toString(), stage.bestStars);
         editor.putLong((new StringBuilder("max_score_")).append(stage.stageId).toString(), stage.bestScore.longValue());
         editor.putLong((new StringBuilder("max_9star_")).append(stage.stageId).toString(), stage.best9Star.longValue());
         editor.putLong((new StringBuilder("max_4box_")).append(stage.stageId).toString(), stage.best4Box.longValue());
         editor.putLong((new StringBuilder("max_moves_")).append(stage.stageId).toString(), stage.bestMoves.longValue());
      }

      editor.commit();
   }

   /**
    * Requires the stage list from parseStages. Missing keys read as false or 0.
    */
   private void loadStages() {
      SharedPreferences prefs = this.activity.getSharedPreferences("stages.100", 0);
      Iterator<LevelConfig> iterator = this.stages.iterator();

      while(iterator.hasNext()) {
         LevelConfig stage = iterator.next();
         if(!stage.active) {
            // The saved flag is only applied to locked stages, so a stage unlocked by parseStages
            // stays unlocked.
            stage.active = prefs.getBoolean((new StringBuilder("stage_opened_")).append(stage.stageId).toString(), false);
         }

         stage.bestStars = prefs.getInt((new StringBuilder("stars_max_")).append(stage.stageId).toString(), 0);
         stage.best9Star = Long.valueOf(prefs.getLong((new StringBuilder("max_9star_")).append(stage.stageId).toString(), 0L));
         stage.best4Box = Long.valueOf(prefs.getLong((new StringBuilder("max_4box_")).append(stage.stageId).toString(), 0L));
         stage.bestScore = Long.valueOf(prefs.getLong((new StringBuilder("max_score_")).append(stage.stageId).toString(), 0L));
         stage.bestMoves = Long.valueOf(prefs.getLong((new StringBuilder("max_moves_")).append(stage.stageId).toString(), 0L));
      }

   }

   /**
    * Reads the four global maxima through AppUtils.decryptLong and raises any negative result to
    * 0.
    */
   private void loadMaxRecords() {
      SharedPreferences prefs = this.activity.getSharedPreferences(this.maxScorePrefsName, 0);
      this.maxAllScore = AppUtils.decryptLong(prefs.getString("max_all_score", ""));
      this.maxAll9Star = AppUtils.decryptLong(prefs.getString("max_all_9star", ""));
      this.maxAll4Box = AppUtils.decryptLong(prefs.getString("max_all_4box", ""));
      this.maxAllMoves = AppUtils.decryptLong(prefs.getString("max_all_moves", ""));
      if(this.maxAllScore.longValue() < 0L) {
         this.maxAllScore = Long.valueOf(0L);
      }

      if(this.maxAll9Star.longValue() < 0L) {
         this.maxAll9Star = Long.valueOf(0L);
      }

      if(this.maxAll4Box.longValue() < 0L) {
         this.maxAll4Box = Long.valueOf(0L);
      }

      if(this.maxAllMoves.longValue() < 0L) {
         this.maxAllMoves = Long.valueOf(0L);
      }

   }

   /**
    * Each line of the file's model section longer than four characters becomes one StatusEntry;
    * shorter lines, including blank ones, are skipped.
    */
   private void loadModels() {
      String[] lines = AppUtils.extractSection(AppUtils.readAssetText(this.activity, "config/collect_game_model"), "model").split("\n");
      this.models = new ArrayList<StatusEntry>();

      for(int index = 0; index < lines.length; ++index) {
         if(lines[index].length() > 4) {
            StatusEntry entry = new StatusEntry(lines[index]);
            this.models.add(entry);
         }
      }

      this.checkModelOpened();
   }

   /**
    * Only sets opened to true when the "opened_" flag is saved for an entry's code; it never
    * clears the flag.
    */
   private void checkModelOpened() {
      SharedPreferences prefs = this.activity.getSharedPreferences("model.100", 0);
      Iterator<StatusEntry> iterator = this.models.iterator();

      while(iterator.hasNext()) {
         StatusEntry entry = iterator.next();
         if(prefs.getBoolean((new StringBuilder("opened_")).append(entry.code).toString(), false)) {
            entry.opened = true;
         }
      }

   }

   /**
    * Starts a fresh endless run at level 1. applyLevelRules runs after the defaults, so the 240
    * time and 300 moves become 330 and 30, and randomRange goes from cols*2 = 18 to 20.
    */
   public final void reset() {
      this.level = 1;
      this.combineCount = 0;
      Long startTime = Long.valueOf(240L);
      this.timeLeft = startTime;
      this.timeAll = startTime;
      this.movesLeft = Long.valueOf(300L);
      this.targetScore = Long.valueOf(0L);
      this.target9Star = Long.valueOf(0L);
      this.target4Box = Long.valueOf(0L);
      this.targetMoves = Long.valueOf(0L);
      this.allScore = Long.valueOf(0L);
      this.all9Star = Long.valueOf(0L);
      this.all4Box = Long.valueOf(0L);
      this.scoreTotal = Long.valueOf(0L);
      this.scoreDelete = Long.valueOf(0L);
      this.scoreCatch = Long.valueOf(0L);
      this.scoreSave = Long.valueOf(0L);
      this.scoreLeft = Long.valueOf(0L);
      this.count9Star = Long.valueOf(0L);
      this.count4Box = Long.valueOf(0L);
      this.bigBoxX = -1.0F;
      this.bigBoxY = -1.0F;
      this.bigBoxR = -1.0F;
      this.grid.rows = 51;
      this.grid.cols = 9;
      this.grid.colorCount = 4;
      // The visible range is recomputed after rows and cols change and before fillRandom.
      this.grid.updateVisibleRange();
      this.grid.isComplex = false;
      this.grid.randomRange = this.grid.cols * 2;
      this.applyLevelRules();
      this.grid.fillRandom();
      this.grid.cycleNextColor(false);
   }

   /**
    * Starts the stage at a 0-based index; an index past the end is clamped to the last stage.
    */
   public final void startStage(int index) {
      int stageIndex = index;
      // When the running package name differs from the one compared here, the first stage is
      // always the one started.
      if(!this.activity.getPackageName().equalsIgnoreCase("com.tortador.staradventure")) {
         stageIndex = 0;
      }

      index = stageIndex;
      if(stageIndex >= this.stages.size()) {
         index = this.stages.size() - 1;
      }

      // With an empty stage list the index becomes -1 and nothing changes.
      if(index >= 0) {
         this.currentStage = this.stages.get(index);
         LevelConfig stage = this.currentStage;
         // The stage's screen layout is read from its asset file only when the path is longer than
         // two characters.
         if(stage.layoutPath.length() > 2) {
            stage.layout = AppUtils.extractSection(AppUtils.readAssetText(stage.activity, stage.layoutPath), "screen");
         }

         // level is 1-based, so stage index 0 is level 1.
         this.level = index + 1;
         this.combineCount = 0;
         // Example: time 90 gives 120 time units.
         Long stageTime = Long.valueOf(this.currentStage.time + 30L);
         this.timeLeft = stageTime;
         this.timeAll = stageTime;
         this.movesLeft = Long.valueOf(this.currentStage.moves);
         // The score target is 90% of the stage's value, truncated: 100000 becomes 90000.
         this.targetScore = Long.valueOf((long)(this.currentStage.targetScore.longValue() * 0.9D));
         this.target9Star = this.currentStage.target9Star;
         this.target4Box = this.currentStage.target4Box;
         this.targetMoves = this.currentStage.targetMoves;
         this.allScore = Long.valueOf(0L);
         this.all9Star = Long.valueOf(0L);
         this.all4Box = Long.valueOf(0L);
         Long zero = Long.valueOf(0L);
         this.scoreTotal = zero;
         this.scoreDelete = zero;
         this.scoreCatch = zero;
         this.scoreSave = zero;
         this.scoreLeft = zero;
         this.count9Star = zero;
         this.count4Box = zero;
         this.bigBoxX = -1.0F;
         this.bigBoxY = -1.0F;
         this.bigBoxR = -1.0F;
         this.grid.rows = this.currentStage.rowCount;
         this.grid.cols = this.currentStage.colCount;
         this.grid.colorCount = this.currentStage.colorCount;
         this.grid.updateVisibleRange();
         this.grid.isComplex = this.currentStage.isComplex;
         this.grid.randomRange = this.currentStage.randomRange;
         // A layout is used only if it is longer than ten characters and loadLayout does not
         // return -1; otherwise the board is filled at random.
         if(this.currentStage.layout.length() <= 10 || this.grid.loadLayout(this.currentStage.layout) == -1) {
            this.grid.fillRandom();
         }

         // Both colors are cleared so that cycleNextColor starts fresh before avoidSameColors
         // runs.
         this.grid.activeColor = -1;
         this.grid.nextColor = -1;
         this.grid.cycleNextColor(false);
         this.avoidSameColors();
      }

   }

   /**
    * A null id falls back to "001". The id chooses the config asset and both save prefixes.
    */
   public final void loadConfig(String configId) {
      String id;
      if(configId == null) {
         id = "001";
      } else {
         id = configId;
      }

      this.configPath = (new StringBuilder("config/collect_game_config_")).append(id).toString();
      this.gamingSavePrefix = (new StringBuilder("save.gaming.100.config")).append(id).toString();
      this.initSavePrefix = (new StringBuilder("save.init.100.config")).append(id).toString();
      String config = AppUtils.readAssetText(this.activity, this.configPath);
      boolean stageMode;
      // Only the exact text "true" turns stage mode on.
      if(AppUtils.extractSection(config, "is_stage").equals("true")) {
         stageMode = true;
      } else {
         stageMode = false;
      }

      this.isStage = stageMode;
      AppUtils.extractSection(config, "file_map");
      this.backgroundGamePath = AppUtils.extractSection(config, "file_background_game");
      this.backgroundDialogPath = AppUtils.extractSection(config, "file_background_dialog");
      this.symbolPath = AppUtils.extractSection(config, "file_symbol");
      this.symbolRectPath = AppUtils.extractSection(config, "file_symbol_rect");
      String stageText = AppUtils.extractSection(config, "stage");
      // The stages are parsed before loadStages, because loadStages walks the list that
      // parseStages builds.
      this.parseStages(stageText);
      this.loadStages();
   }

   /**
    * Snapshots the whole level state into the file chosen by saveKey. Long values are stored as
    * AppUtils.encryptLong strings, the others as plain ints, floats and a serialized board. It
    * then saves the global maxima and the stage records too.
    */
   public final void saveGame(boolean gaming) {
      String key = this.saveKey(gaming);
      SharedPreferences.Editor editor = this.activity.getSharedPreferences(key, 0).edit();
      editor.putInt("game_level", this.level);
      editor.putInt("combine_33_percent", this.combineCount);
      editor.putString("time_left", AppUtils.encryptLong(this.timeLeft.longValue()));
      editor.putString("time_all", AppUtils.encryptLong(this.timeAll.longValue()));
      editor.putString("moves_left", AppUtils.encryptLong(this.movesLeft.longValue()));
      editor.putString("target_score", AppUtils.encryptLong(this.targetScore.longValue()));
      editor.putString("target_9star", AppUtils.encryptLong(this.target9Star.longValue()));
      editor.putString("target_4box", AppUtils.encryptLong(this.target4Box.longValue()));
      editor.putString("all_score", AppUtils.encryptLong(this.allScore.longValue()));
      editor.putString("all_9star", AppUtils.encryptLong(this.all9Star.longValue()));
      editor.putString("all_4box", AppUtils.encryptLong(this.all4Box.longValue()));
      editor.putString("score_total", AppUtils.encryptLong(this.scoreTotal.longValue()));
      editor.putString("score_delete", AppUtils.encryptLong(this.scoreDelete.longValue()));
      editor.putString("score_catch", AppUtils.encryptLong(this.scoreCatch.longValue()));
      editor.putString("score_save", AppUtils.encryptLong(this.scoreSave.longValue()));
      editor.putString("score_left", AppUtils.encryptLong(this.scoreLeft.longValue()));
      editor.putString("count_9star", AppUtils.encryptLong(this.count9Star.longValue()));
      editor.putString("count_4box", AppUtils.encryptLong(this.count4Box.longValue()));
      editor.putFloat("big_box_x", this.bigBoxX);
      editor.putFloat("big_box_y", this.bigBoxY);
      editor.putFloat("big_box_r", this.bigBoxR);
      editor.putInt("row_count", this.grid.rows);
      editor.putInt("column_count", this.grid.cols);
      editor.putInt("color_count", this.grid.colorCount);
      editor.putInt("star_radio", this.grid.randomRange);
      editor.putBoolean("is_complex", this.grid.isComplex);
      editor.putInt("row_from", this.grid.visibleTop);
      editor.putInt("row_to", this.grid.visibleBottom);
      editor.putString("screen", this.grid.serialize());
      editor.commit();
      this.saveMaxRecords();
      this.saveStages();
   }

   /**
    * Endless mode reloads the non-gaming snapshot and applies the level rules again, which resets
    * time, moves and targets for levels up to 10. Stage mode restarts the current stage from its
    * config.
    */
   public final void restartLevel() {
      if(!this.isStage) {
         this.loadSave(false);
         this.applyLevelRules();
      } else {
         this.startStage(this.level - 1);
      }

      this.grid.cycleNextColor(false);
      this.avoidSameColors();
   }

   /**
    * level is set to 1 first, so it stays 1 unless the gaming save holds a level of its own.
    */
   public final void restartGame(int mode) {
      this.level = 1;
      this.loadSave(true);
      if(!this.isStage) {
         this.applyLevelRules();
      }

      this.grid.cycleNextColor(false);
   }

   /**
    * Runs only when the file holds a game_level above 0; otherwise the state is left as it is.
    */
   public final boolean loadSave(boolean gaming) {
      String key = this.saveKey(gaming);
      SharedPreferences prefs = this.activity.getSharedPreferences(key, 0);
      int savedLevel = prefs.getInt("game_level", -1);
      if(savedLevel > 0) {
         this.level = savedLevel;
         this.combineCount = prefs.getInt("combine_33_percent", 0);
         this.timeLeft = AppUtils.decryptLong(prefs.getString("time_left", "0"));
         this.timeAll = AppUtils.decryptLong(prefs.getString("time_all", "0"));
         this.movesLeft = AppUtils.decryptLong(prefs.getString("moves_left", "0"));
         this.targetScore = AppUtils.decryptLong(prefs.getString("target_score", "0"));
         this.target9Star = AppUtils.decryptLong(prefs.getString("target_9star", "0"));
         this.target4Box = AppUtils.decryptLong(prefs.getString("target_4box", "0"));
         this.allScore = AppUtils.decryptLong(prefs.getString("all_score", "0"));
         this.all9Star = AppUtils.decryptLong(prefs.getString("all_9star", "0"));
         this.all4Box = AppUtils.decryptLong(prefs.getString("all_4box", "0"));
         this.scoreTotal = AppUtils.decryptLong(prefs.getString("score_total", "0"));
         this.scoreDelete = AppUtils.decryptLong(prefs.getString("score_delete", "0"));
         this.scoreCatch = AppUtils.decryptLong(prefs.getString("score_catch", "0"));
         this.scoreSave = AppUtils.decryptLong(prefs.getString("score_save", "0"));
         this.scoreLeft = AppUtils.decryptLong(prefs.getString("score_left", "0"));
         this.count9Star = AppUtils.decryptLong(prefs.getString("count_9star", "0"));
         this.count4Box = AppUtils.decryptLong(prefs.getString("count_4box", "0"));
         this.bigBoxX = prefs.getFloat("big_box_x", 0.0F);
         this.bigBoxY = prefs.getFloat("big_box_y", 0.0F);
         this.bigBoxR = prefs.getFloat("big_box_r", 0.0F);
         this.grid.rows = prefs.getInt("row_count", 51);
         this.grid.cols = prefs.getInt("column_count", 9);
         this.grid.colorCount = prefs.getInt("color_count", 4);
         this.grid.randomRange = prefs.getInt("star_radio", 20);
         this.grid.isComplex = prefs.getBoolean("is_complex", false);
         this.grid.visibleTop = prefs.getInt("row_from", 0);
         this.grid.visibleBottom = prefs.getInt("row_to", 0);
         // The default is the board's current serialization, so a save without a "screen" value
         // reloads the board as it is.
         String screen = prefs.getString("screen", this.grid.serialize());
         this.grid.loadLayout(screen);
         this.loadMaxRecords();
         this.loadStages();
      }

      return false;
   }

   /**
    * Stage mode starts the stage at index level, which is the following stage because level is
    * 1-based; at the last stage it returns without cycling colors. Endless mode clears the
    * per-level parts, keeps allScore and moves up one level.
    */
   public final void nextLevel() {
      if(this.isStage) {
         if(this.level >= this.stages.size()) {
            return;
         }

         this.startStage(this.level);
      } else {
         this.scoreTotal = Long.valueOf(0L);
         this.scoreDelete = Long.valueOf(0L);
         this.scoreCatch = Long.valueOf(0L);
         this.scoreSave = Long.valueOf(0L);
         this.scoreLeft = Long.valueOf(0L);
         this.count9Star = Long.valueOf(0L);
         this.count4Box = Long.valueOf(0L);
         ++this.level;
         this.applyLevelRules();
      }

      this.grid.cycleNextColor(false);
      this.avoidSameColors();
   }

   /**
    * With count 5 and multiplier 1 it adds 250 points and (int)(5 / 1.3) = 3 to the combine bar;
    * the result says whether the bar filled.
    */
   public final boolean addBlockScore(int count) {
      int score = this.calcScore(count);
      this.scoreDelete = Long.valueOf(this.scoreDelete.longValue() + score);
      if(!this.isStage) {
         this.allScore = Long.valueOf(this.allScore.longValue() + score);
      }

      this.updateRecords();
      return this.addCombine((int)(count / 1.3D));
   }

   /**
    * Quadratic in the group size: 4 blocks give 160 and 8 give 640, times the multiplier.
    */
   public final int calcScore(int count) {
      return count * count * 10 * this.multiplier;
   }

   /**
    * level is 1-based, so index level is the following stage; the stage list is saved even when no
    * stage is unlocked.
    */
   public final void unlockNext() {
      if(this.isStage) {
         if(this.level < this.stages.size()) {
            this.stages.get(this.level).active = true;
         }

         this.saveStages();
      }

   }

   // inverts every second byte of the first 998 bytes
   @Override
   public final byte[] decode(byte[] data) {
      // The array is changed in place and returned. Running it twice restores the input, because
      // each changed byte is complemented again.
      int limit = Math.min(data.length, 998);

      for(int index = 0; index < limit; index += 2) {
         int inverted = ~data[index] & 255;
         data[index] = (byte)inverted;
      }

      return data;
   }

   /**
    * A catch of 9 gives 22500 points and 17 moves and adds one to count9Star, pulsing the target
    * panel if this reaches the 9-star target.
    */
   public final void onBlockDestroyed(int caught) {
      int bonus = bonusScore(caught);
      this.scoreCatch = Long.valueOf(this.scoreCatch.longValue() + bonus);
      if(!this.isStage) {
         this.allScore = Long.valueOf(this.allScore.longValue() + bonus);
      }

      this.updateRecords();
      this.movesLeft = Long.valueOf(this.movesLeft.longValue() + movesBonus(caught));
      if(caught == 9) {
         long previous9Star = this.count9Star.longValue();
         this.count9Star = Long.valueOf(previous9Star + 1L);
         if(this.target9Star.longValue() > 0L && previous9Star < this.target9Star.longValue() && this.count9Star.longValue() >= this.target9Star.longValue()) {
            if(this.layer != null) {
               this.layer.panel_target.pulse();
            }

            SoundPlayer.playSound(SoundPlayer.sfxTargetAchieved);
         }

         if(!this.isStage) {
            this.all9Star = Long.valueOf(this.all9Star.longValue() + 1L);
         }
      }

   }

   /**
    * Endless mode always reports another level; stage mode reports one while level, which is
    * 1-based, is below the stage count.
    */
   public final boolean hasNextLevel() {
      boolean hasMore;
      if(!this.isStage) {
         hasMore = true;
      } else if(this.level < this.stages.size()) {
         hasMore = true;
      } else {
         hasMore = false;
      }

      return hasMore;
   }

   /**
    * Sets the end-of-level bonuses with scoreCatch 22500 and 5 moves left: scoreSave becomes 5625
    * (integer division) and scoreLeft 5000. These replace any earlier bonuses, while allScore and
    * movesSum have them added.
    */
   public final void finishLevel() {
      this.scoreSave = Long.valueOf(this.scoreCatch.longValue() / 4L);
      this.scoreLeft = Long.valueOf(this.movesLeft.longValue() * 1000L);
      if(!this.isStage) {
         Long total = Long.valueOf(this.allScore.longValue() + this.scoreCatch.longValue() / 4L);
         this.allScore = total;
         total = Long.valueOf(total.longValue() + this.movesLeft.longValue() * 1000L);
         this.allScore = total;
      }

      this.updateRecords();
      if(!this.isStage) {
         this.movesSum = Long.valueOf(this.movesSum.longValue() + this.movesLeft.longValue());
         if(this.movesSum.longValue() > this.maxAllMoves.longValue()) {
            this.maxAllMoves = this.movesSum;
         }
      } else {
         LevelConfig stage = this.currentStage;
         Long moves = this.movesLeft;
         // In stage mode the stage keeps the most moves left.
         if(stage.bestMoves.longValue() < moves.longValue()) {
            stage.bestMoves = moves;
         }

      }
   }

   /**
    * The level counts as complete when every counter is at or above its target; targets of 0 are
    * always met.
    */
   public final boolean isLevelComplete() {
      boolean complete;
      if(this.scoreTotal.longValue() >= this.targetScore.longValue() && this.count9Star.longValue() >= this.target9Star.longValue() && this.count4Box.longValue() >= this.target4Box.longValue() && this.movesLeft.longValue() >= this.targetMoves.longValue()) {
         complete = true;
      } else {
         complete = false;
      }

      return complete;
   }

   /**
    * Starts at 1 star and adds one for each threshold passed, capped at 3. With timeAll 240 and
    * timeLeft 30, only 24 < 30 passes among the time checks. A score of 125000 against a target of
    * 100000 passes 120000, which makes 3 stars.
    */
   public final void updateStars() {
      this.starCount = 1;
      if(this.timeAll.longValue() * 0.1D < this.timeLeft.longValue()) {
         ++this.starCount;
      }

      if(this.timeAll.longValue() * 0.2D < this.timeLeft.longValue()) {
         ++this.starCount;
      }

      if(this.targetScore.longValue() * 1.2D < this.scoreTotal.longValue() && this.targetScore.longValue() > 0L) {
         ++this.starCount;
      }

      if(this.targetScore.longValue() * 1.5D < this.scoreTotal.longValue() && this.targetScore.longValue() > 0L) {
         ++this.starCount;
      }

      // The 9-star and 4-box stars need one or two more than the target, and only count when that
      // target is above 0.
      if(this.count9Star.longValue() >= this.target9Star.longValue() + 1L && this.target9Star.longValue() > 0L) {
         ++this.starCount;
      }

      if(this.count4Box.longValue() >= this.target4Box.longValue() + 2L && this.target4Box.longValue() > 0L) {
         ++this.starCount;
      }

      if(this.starCount > 3) {
         this.starCount = 3;
      }

      LevelConfig stage = this.currentStage;
      int stars = this.starCount;
      // In stage mode the stage keeps its best star count. Endless mode has no stage.
      if(this.isStage && stage.bestStars < stars) {
         stage.bestStars = stars;
      }

   }

   /**
    * The target check runs on the raw count before updateRecords; each box adds 15 to the combine
    * bar, so 2 boxes add 30.
    */
   public final boolean onFourBoxMatch(int boxCount) {
      long previous4Box = this.count4Box.longValue();
      this.count4Box = Long.valueOf(previous4Box + boxCount);
      if(!this.isStage) {
         this.all4Box = Long.valueOf(this.all4Box.longValue() + boxCount);
      }

      if(this.target4Box.longValue() > 0L && previous4Box < this.target4Box.longValue() && this.count4Box.longValue() >= this.target4Box.longValue()) {
         if(this.layer != null) {
            this.layer.panel_target.pulse();
         }

         SoundPlayer.playSound(SoundPlayer.sfxTargetAchieved);
      }

      this.updateRecords();
      return this.addCombine(boxCount * 15);
   }

   /**
    * Builds one text line per stage with its best score, 9-stars, 4-boxes and moves, and writes
    * them to a file on external storage through AppUtils.writeTextFile.
    */
   public final void exportRecords() {
      String report = "";
      Iterator<LevelConfig> iterator = this.stages.iterator();

      while(iterator.hasNext()) {
         LevelConfig stage = iterator.next();
         report = (new StringBuilder(String.valueOf(report))).append("Level ").append(stage.stageId).append(" score = ").append(stage.bestScore).append(" ").toString();
         report = (new StringBuilder(String.valueOf(report))).append(" 9star = ").append(stage.best9Star).append(" ").toString();
         report = (new StringBuilder(String.valueOf(report))).append(" 4box = ").append(stage.best4Box).append(" ").toString();
         report = (new StringBuilder(String.valueOf(report))).append(" moves = ").append(stage.bestMoves).append("       ").toString();
         report = (new StringBuilder(String.valueOf(report))).append("\r\n").toString();
      }

      (new StringBuilder(String.valueOf(System.currentTimeMillis()))).toString();
      AppUtils.writeTextFile("/sdcard/com.tortador.collect/max_score", "Collect_Max_Record_100.txt", report);
   }

   /**
    * Stores the four global maxima through AppUtils.encryptLong in the file that loadMaxRecords
    * reads.
    */
   public final void saveMaxRecords() {
      SharedPreferences.Editor editor = this.activity.getSharedPreferences(this.maxScorePrefsName, 0).edit();
      editor.putString("max_all_score", AppUtils.encryptLong(this.maxAllScore.longValue()));
      editor.putString("max_all_9star", AppUtils.encryptLong(this.maxAll9Star.longValue()));
      editor.putString("max_all_4box", AppUtils.encryptLong(this.maxAll4Box.longValue()));
      editor.putString("max_all_moves", AppUtils.encryptLong(this.maxAllMoves.longValue()));
      editor.commit();
   }

   /**
    * Formats timeLeft as two-digit minutes and seconds: 125 becomes "02:05".
    */
   public final String formatTime() {
      Long minutes = this.timeLeft.longValue() / 60L;
      Long seconds = this.timeLeft.longValue() - minutes.longValue() * 60L;
      return (new StringBuilder(String.valueOf(String.format("%02d", new Object[]{minutes})))).append(":").append(String.format("%02d", new Object[]{seconds})).toString();
   }

   /**
    * In stage mode this reads currentStage, so a stage must have been started first.
    */
   public final long getBestScore() {
      long best;
      if(this.isStage) {
         best = this.currentStage.bestScore.longValue();
      } else {
         best = this.maxAllScore.longValue();
      }

      return best;
   }
}
