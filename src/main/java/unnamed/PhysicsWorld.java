/*
 * Builds and steps a Box2D world for a puzzle board: a frame of edges, one body carrying an
 * octagon fixture per filled grid cell, and a dynamic octagonal ball launched up and to the right.
 * The constructor sizes the world from the board's content rectangle and tile size; step advances
 * it and reports results to the game; updateBlock brings one cell's fixture in line with the grid
 * after it changes. ContactHandler sets landed and fills touchedFixtures during each world step,
 * and step reads them afterwards. Once landed is set, step no longer advances the world.
 */
package unnamed;

import com.wiyun.engine.box2d.Box2D;
import com.wiyun.engine.box2d.collision.EdgeShape;
import com.wiyun.engine.box2d.collision.PolygonShape;
import com.wiyun.engine.box2d.dynamics.Body;
import com.wiyun.engine.box2d.dynamics.BodyDef;
import com.wiyun.engine.box2d.dynamics.Fixture;
import com.wiyun.engine.box2d.dynamics.FixtureDef;
import com.wiyun.engine.box2d.dynamics.World;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;

import java.util.ArrayList;

public final class PhysicsWorld {
	private World world;
	public PuzzleBoard layer;
	GameState context;

	private WYRect bounds;
	public Box2D box2dNode;

	private float worldWidthMeters = 30;
	private float worldHeightMeters = 30;
	float pixelsPerMeter = 24;
	/**
	 * Starts at 1/24 to match the default 24 pixels per meter; the constructor replaces both
	 * values.
	 */
	private float meterPerPixel = 0.041666668f;

	public boolean landed = false;
	private Body groundBody;
	Fixture groundFixture;
	Body blockBody;
	Fixture[][] blockFixtures;
	public Body ballBody;
	Fixture ballFixture;
	/**
	 * Default grid size until the constructor copies rows and cols from the grid.
	 */
	private int rows = 51;
	private int cols = 9;
	float cellWidth = 1;
	private float cellHeight = 1;

	/**
	 * Holds the fixtures the ball began touching during the current step, with no duplicates.
	 */
	ArrayList<Fixture> touchedFixtures;

	private World.IContactListener contactListener = new ContactHandler(this);

	/**
	 * Advances one fixed 1/30 s step with 10 velocity and 10 position iterations. Landing takes
	 * priority: if the ball both lands and touches blocks in one step, only of_finish_touch_land
	 * is called.
	 */
	public synchronized void step() {
		int velocityIterations = 10;
		int positionIterations = 10;

		// A fresh list each step means contacts are reported only for the step that produced them.
		touchedFixtures = new ArrayList<Fixture>();

		if (landed == false) {
			world.step(0.033333335F, velocityIterations, positionIterations);
			world.clearForces();

			// landed may have been set by ContactHandler during the world.step call just above.
			if (landed) {
				layer.game.of_finish_touch_land(0.0f);
			} else if (touchedFixtures.size() > 0) {
				layer.game.of_do_contact(touchedFixtures);
			}
		}
	}

	/**
	 * Syncs one cell: a negative grid value removes its fixture and a non-negative one creates it
	 * if missing. Out-of-range indices are ignored, and repeated calls leave an existing fixture
	 * unchanged.
	 */
	public synchronized void updateBlock(int rowIdx, int colIdx) {
		if (rowIdx < 0 || rowIdx >= rows || colIdx < 0 || colIdx >= cols)
			return;

		if (context.grid.grid[rowIdx][colIdx] < 0) {
			if (blockFixtures[rowIdx][colIdx] != null) {
				blockBody.destroyFixture(blockFixtures[rowIdx][colIdx]);
				blockFixtures[rowIdx][colIdx] = null;
			}
		} else {
			if (blockFixtures[rowIdx][colIdx] == null)
				createBlock(rowIdx, colIdx);
		}
	}

	private void createBlocks() {
		// Starts one row before visibleTop, clamped at 0. Earlier rows get no fixtures.
		int minRow = Math.max(context.grid.visibleTop - 1, 0);
		for (int r = minRow; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				if (context.grid.grid[r][c] >= 0) {
					createBlock(r, c);
				}
			}
		}
	}

	private void createBlock(int row, int col) {
		// Cell centre in meters; cellWidth 0.5 and col 2 give x 1.25.
		float localX = col * this.cellWidth + this.cellWidth / 2;
		float localY = row * this.cellHeight + this.cellHeight / 2;

		PolygonShape poly = PolygonShape.make();
		// Octagon filling the cell, with each corner cut back by an eighth of the cell's width and
		// height.
		poly.setVertices(new WYPoint[] {
				WYPoint.make(localX - 0.375f * this.cellWidth, localY
						+ this.cellHeight * 0.5f),
				WYPoint.make(localX + 0.375f * this.cellWidth, localY
						+ this.cellHeight * 0.5f),
				WYPoint.make(localX + this.cellWidth * 0.5f, localY
						+ this.cellHeight * 0.375f),
				WYPoint.make(localX + this.cellWidth * 0.5f, localY
						- this.cellHeight * 0.375f),
				WYPoint.make(localX + this.cellWidth * 0.375f, localY
						- this.cellHeight * 0.5f),
				WYPoint.make(localX - this.cellWidth * 0.375f, localY
						- this.cellHeight * 0.5f),
				WYPoint.make(localX - this.cellWidth * 0.5f, localY
						- this.cellHeight * 0.375f),
				WYPoint.make(localX - this.cellWidth * 0.5f, localY
						+ this.cellHeight * 0.375f) });
		FixtureDef blockFixtureDef = FixtureDef.make();
		blockFixtureDef.setShape(poly);

		Fixture f = this.blockBody.createFixture(blockFixtureDef);

		blockFixtureDef.destroy();
		// The Cell user data is what lets ContactHandler record a touch on this fixture.
		f.setUserData(Cell.create(row, col));
		this.blockFixtures[row][col] = f;
	}

	public PhysicsWorld(PuzzleBoard layer) {
		new BodyQueryCallback(this);

		this.layer = layer;
		this.context = this.layer.gameState;
		this.bounds = this.layer.contentRect;
		this.rows = this.context.grid.rows;
		this.cols = this.context.grid.cols;

		this.box2dNode = Box2D.make();

		// The Box2D node sits at the content rectangle's corner, so world coordinates are measured
		// from there.
		this.box2dNode.setPosition(this.bounds.minX(), this.bounds.minY());
		this.layer.boardLayer.addChild(this.box2dNode, 0);

		this.world = this.box2dNode.a();
		this.world.setGravity(0.0F, -60.0F);
		this.world.setContactListener(this.contactListener);

		// One meter is a twentieth of the game width; a width of 480 gives 24 pixels per meter.
		this.box2dNode.setMeterPixels(this.layer.game.size.width / 20.0F);
		this.pixelsPerMeter = this.box2dNode.getMeterPixels();

		// A 480 by 720 content rectangle at 24 px/m gives a world of 20 by 30 m.
		this.worldWidthMeters = (this.bounds.size.width / this.pixelsPerMeter);
		this.worldHeightMeters = (this.bounds.size.height / this.pixelsPerMeter);

		this.meterPerPixel = this.box2dNode.pixel2Meter(1.0F);
		this.cellWidth = (this.layer.tileWidth * this.meterPerPixel);
		this.cellHeight = (this.layer.tileHeight * this.meterPerPixel);

		BodyDef bodyDef = BodyDef.make();
		this.groundBody = this.world.a(bodyDef);
		bodyDef.destroy();

		EdgeShape edgeShape = EdgeShape.make();
		// The floor runs along y 0 for five world widths and is the only edge kept as
		// groundFixture, so only it sets landed.
		edgeShape.setEndpoints(0.0F, 0.0F, this.worldWidthMeters * 5,
				0.0F);

		FixtureDef fixtureDef = FixtureDef.make();
		fixtureDef.setShape(edgeShape);

		this.groundFixture = this.groundBody.createFixture(fixtureDef);

		fixtureDef.destroy();

		// The left, top and right edges share groundBody but are not kept; hitting them never sets
		// landed, and since they carry no user data they are never recorded as touched.
		edgeShape = EdgeShape.make();
		edgeShape.setEndpoints(0.0F, 0.0F, 0.0F, this.worldHeightMeters);

		fixtureDef = FixtureDef.make();
		fixtureDef.setShape(edgeShape);
		this.groundBody.createFixture(fixtureDef);

		fixtureDef.destroy();

		edgeShape = EdgeShape.make();
		edgeShape.setEndpoints(0.0F, this.worldHeightMeters,
				this.worldWidthMeters, this.worldHeightMeters);

		fixtureDef = FixtureDef.make();
		fixtureDef.setShape(edgeShape);
		this.groundBody.createFixture(fixtureDef);

		fixtureDef.destroy();

		edgeShape = EdgeShape.make();
		edgeShape.setEndpoints(this.worldWidthMeters, 0.0f,
				this.worldWidthMeters, this.worldHeightMeters);

		fixtureDef = FixtureDef.make();
		fixtureDef.setShape(edgeShape);
		this.groundBody.createFixture(fixtureDef);

		fixtureDef.destroy();

		bodyDef = BodyDef.make();
		this.blockBody = this.world.a(bodyDef);
		bodyDef.destroy();

		// The block body stays at the origin, so block fixtures are placed directly in cell
		// coordinates.
		this.blockBody.setTransform(0.0f, 0.0f, 0.0f);

		// Sized from the grid, matching the rows and cols copied above.
		this.blockFixtures = new Fixture[this.context.grid.rows][this.context.grid.cols];

		createBlocks();

		// The ball octagon spans ballSize, not twice it, since vertices sit at ±0.5 of it. For
		// example, cellWidth 0.5 gives 1.05 m.
		float ballSize = 2.1f * cellWidth;

		bodyDef = BodyDef.make();
		// Type 2 is the dynamic body type in Box2D's order (static 0, kinematic 1, dynamic 2).
		bodyDef.setType(2);
		this.ballBody = this.world.a(bodyDef);
		bodyDef.destroy();
		// Starts just off the left wall and three cell heights above the top row; a ballSize of
		// 1.05 gives x 0.5775.
		this.ballBody.setTransform(1.1f * ballSize / 2.0F,
				(this.rows + 3.0F) * this.cellHeight, 0.0f);
		// Bullet mode enables continuous collision, so the fast ball does not pass through thin
		// block fixtures.
		this.ballBody.setBullet(true);

		PolygonShape poly = PolygonShape.make();
		poly.setVertices(new WYPoint[] {
				WYPoint.make(-0.375f * ballSize, 0.5f * ballSize),
				WYPoint.make(0.375f * ballSize, 0.5f * ballSize),
				WYPoint.make(0.5f * ballSize, 0.375f * ballSize),
				WYPoint.make(0.5f * ballSize, -0.375f * ballSize),
				WYPoint.make(0.375f * ballSize, -0.5f * ballSize),
				WYPoint.make(-0.375f * ballSize, -0.5f * ballSize),
				WYPoint.make(-0.5f * ballSize, -0.375f * ballSize),
				WYPoint.make(-0.5f * ballSize, ballSize * 0.375f) });

		fixtureDef = FixtureDef.make();
		fixtureDef.setShape(poly);
		fixtureDef.setDensity(1.0F);
		fixtureDef.setRestitution(0.0F);
		fixtureDef.setFriction(1.0F);
		this.ballFixture = this.ballBody.createFixture(fixtureDef);
		fixtureDef.destroy();

		// The launch is 6 m/s right and 20 m/s up, with clockwise spin; both damping values slow
		// the ball over time.
		this.ballBody.setLinearVelocity(WYPoint.make(6.0F, 20.0F));
		this.ballBody.setLinearDamping(1.0F);
		this.ballBody.setAngularDamping(1.0F);
		this.ballBody.setAngularVelocity(-10.0F);
	}
}
