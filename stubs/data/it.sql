-- Sample data for the stand-in API server, locale "it". One row per line.
CREATE TABLE data (
  id INTEGER,
  "Codice Sistema" TEXT,
  "Nome Gruppo Sistema" TEXT,
  "Nome Sistema" TEXT,
  "Descrizione" TEXT,
  "Applicazioni" TEXT,
  PHOTO TEXT,
  "Peso" REAL,
  "Spessore" INTEGER,
  "Performanza fuoco" INTEGER,
  "Altezza massima" REAL,
  "Performanza acustica" INTEGER,
  "Orditura" TEXT,
  "Locali Interni" TEXT,
  "Locali umidi" TEXT,
  "Locali ad elevata umidità" TEXT,
  "RF Classe A1" TEXT,
  "Alta resistenza meccanica/acustica" TEXT,
  "Elevata resistenza al fuoco" TEXT,
  "1° Paramento" TEXT,
  "2° Paramento" TEXT,
  "3° Paramento" TEXT,
  "Elevata finitura" TEXT,
  "Fonoassorbenza" TEXT,
  "Superficie curve" TEXT,
  "Controparete" TEXT
);
INSERT INTO data VALUES (1, 'XXXXXX', 'Parete', 'Parete a singola orditura S50', 'Parete leggera con una lastra per lato su orditura metallica da 50 mm.', 'Divisori interni di abitazioni', 'sistema_a', 22.5, 75, 30, 3.0, 40, 'S50', 'SI', NULL, NULL, 'SI', NULL, NULL, 'A 12,5', NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO data VALUES (2, 'PS75', 'Parete', 'Parete a singola orditura S75', 'Parete con doppia lastra e isolante in lana minerale.', 'Uffici e abitazioni', 'sistema_b', 25.0, 100, 60, 4.0, 45, 'S75', 'SI', 'SI', NULL, 'SI', 'SI', NULL, 'H 12,5', 'A 12,5', NULL, 'SI', NULL, NULL, 'SI');
INSERT INTO data VALUES (3, NULL, 'Parete', 'Parete fonoassorbente S75', 'Parete con lastre forate per la correzione acustica.', 'Scuole e sale riunioni', NULL, NULL, '', NULL, 4.5, 50, 'S75', 'SI', NULL, NULL, NULL, NULL, NULL, 'A 12,5', 'A 12,5', '', NULL, 'SI', '', 'SI');
INSERT INTO data VALUES (4, 'PD75', 'Parete', 'Parete a doppia orditura D75', 'Parete con due orditure indipendenti per un migliore isolamento.', 'Divisori tra unità abitative', '', 35.0, 125, 90, 5.0, 55, 'D75', 'SI', 'SI', 'SI', 'SI', 'SI', 'SI', 'H 12,5', 'H 12,5', NULL, 'SI', NULL, NULL, NULL);
INSERT INTO data VALUES (5, 'PD100', 'Parete', 'Parete a doppia orditura D100', 'Parete ad alte prestazioni acustiche e di resistenza al fuoco.', 'Ospedali e alberghi', 'sistema_a', 40.0, 150, 120, 6.0, 60, 'D100', 'SI', NULL, NULL, 'SI', 'SI', 'SI', 'F 15', 'F 15', NULL, 'SI', 'SI', NULL, 'SI');
INSERT INTO data VALUES (6, 'PD100H', 'Parete', 'Parete alta D100', 'Parete per grandi altezze con lastre ad alta resistenza.', 'Centri commerciali e capannoni', 'sistema_b', 48.5, 200, 120, 7.5, 65, 'D100', 'SI', 'SI', 'SI', 'SI', 'SI', 'SI', 'F 15', 'F 15', 'F 15', 'SI', 'SI', NULL, 'SI');
INSERT INTO data VALUES (7, 'CS27', 'Controsoffitto', 'Controsoffitto a singola orditura', 'Controsoffitto sospeso con una lastra su profili da 27 mm.', 'Abitazioni e uffici', 'sistema_a', 12.0, 50, 30, NULL, 35, 'S27', 'SI', NULL, NULL, 'SI', NULL, NULL, 'A 12,5', NULL, NULL, 'SI', NULL, 'SI', NULL);
INSERT INTO data VALUES (8, 'CD27', 'Controsoffitto', 'Controsoffitto a doppia orditura', 'Controsoffitto fonoassorbente su doppia orditura.', 'Ristoranti e sale pubbliche', 'sistema_b', 15.5, 75, 90, NULL, 45, 'D27', 'SI', 'SI', NULL, 'SI', NULL, 'SI', 'F 15', NULL, NULL, 'SI', 'SI', NULL, NULL);
