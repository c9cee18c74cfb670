-- Sample data for the stand-in API server, locale "ro". One row per line.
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
INSERT INTO data VALUES (1, 'XXXXXX', 'Perete', 'Perete cu profile nedublate S50', 'Perete ușoară cu o placă pe fiecare parte pe structură metalică de 50 mm.', 'Pereți despărțitori în locuințe', 'sistema_a', 22.5, 75, 30, 3.0, 40, 'S50', 'SI', NULL, NULL, 'SI', NULL, NULL, 'A 12,5', NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO data VALUES (2, 'PS75', 'Perete', 'Perete cu profile nedublate S75', 'Perete cu două plăci și izolație din vată minerală.', 'Birouri și locuințe', 'sistema_b', 25.0, 100, 60, 4.0, 45, 'S75', 'SI', 'SI', NULL, 'SI', 'SI', NULL, 'H 12,5', 'A 12,5', NULL, 'SI', NULL, NULL, 'SI');
INSERT INTO data VALUES (3, NULL, 'Perete', 'Perete fonoabsorbant S75', 'Perete cu plăci perforate pentru corecție acustică.', 'Școli și săli de ședințe', NULL, NULL, '', NULL, 4.5, 50, 'S75', 'SI', NULL, NULL, NULL, NULL, NULL, 'A 12,5', 'A 12,5', '', NULL, 'SI', '', 'SI');
INSERT INTO data VALUES (4, 'PD75', 'Perete', 'Perete cu profile dublate D75', 'Perete cu două structuri independente pentru o izolare mai bună.', 'Pereți între apartamente', '', 35.0, 125, 90, 5.0, 55, 'D75', 'SI', 'SI', 'SI', 'SI', 'SI', 'SI', 'H 12,5', 'H 12,5', NULL, 'SI', NULL, NULL, NULL);
INSERT INTO data VALUES (5, 'PD100', 'Perete', 'Perete cu profile dublate D100', 'Perete cu performanțe acustice și rezistență la foc ridicate.', 'Spitale și hoteluri', 'sistema_a', 40.0, 150, 120, 6.0, 60, 'D100', 'SI', NULL, NULL, 'SI', 'SI', 'SI', 'F 15', 'F 15', NULL, 'SI', 'SI', NULL, 'SI');
INSERT INTO data VALUES (6, 'PD100H', 'Perete', 'Perete înalt D100', 'Perete pentru înălțimi mari cu plăci de rezistență ridicată.', 'Centre comerciale și hale', 'sistema_b', 48.5, 200, 120, 7.5, 65, 'D100', 'SI', 'SI', 'SI', 'SI', 'SI', 'SI', 'F 15', 'F 15', 'F 15', 'SI', 'SI', NULL, 'SI');
INSERT INTO data VALUES (7, 'CS27', 'Plafon', 'Plafon cu profile nedublate', 'Plafon suspendat cu o placă pe profile de 27 mm.', 'Locuințe și birouri', 'sistema_a', 12.0, 50, 30, NULL, 35, 'S27', 'SI', NULL, NULL, 'SI', NULL, NULL, 'A 12,5', NULL, NULL, 'SI', NULL, 'SI', NULL);
INSERT INTO data VALUES (8, 'CD27', 'Plafon', 'Plafon cu profile dublate', 'Plafon fonoabsorbant pe structură dublă.', 'Restaurante și săli publice', 'sistema_b', 15.5, 75, 90, NULL, 45, 'D27', 'SI', 'SI', NULL, 'SI', NULL, 'SI', 'F 15', NULL, NULL, 'SI', 'SI', NULL, NULL);
