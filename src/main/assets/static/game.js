var fendatroStatic = "static/game.js";
