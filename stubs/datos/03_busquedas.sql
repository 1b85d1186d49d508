-- SUSTITUTO del servidor de la aplicacion (no son datos reales): busquedas guardadas en varios
-- estados, con sus criterios (el XML del editor) y los resultados que dieron.
INSERT INTO BUSQUEDAS (DBP_ID, DBP_DES_CON, DBP_FEC_CRE, DBP_FEC_EJE, DBP_FEC_EJE_FIN, DBP_EST_CON, DBP_NUM_MAX_DEM,
  DBP_INF_CRI, DBP_QUERY, DBP_ORI, BPV_TIP_OPE_VIN, DBP_USU) VALUES
(1, 'Jóvenes de 18 a 30 años', DATEADD(DAY, -10, CURRENT_DATE), NULL, NULL, '00', 50,
 '<RAIZ ID="0" NOMBRE="Jóvenes de 18 a 30 años" PADRE="0" REGISTROS="50" TEXTO="Jóvenes de 18 a 30 años"><NODO CAM_DEM_EDA_MAX="30" CAM_DEM_EDA_MIN="18" DETALLE="[ Edad mínima = 18  Edad máxima = 30 ]" ID="1" ID_FILTRO="16" NOMBRE="Edad" PADRE="0"/></RAIZ>',
 'SELECT * FROM API_BUSQ_PARAM', '0', NULL, 'gestor'),
(2, 'Mujeres administrativas', DATEADD(DAY, -20, CURRENT_DATE), DATEADD(DAY, -5, CURRENT_DATE), DATEADD(DAY, -5, CURRENT_DATE), '01', 20,
 '<RAIZ ID="0" NOMBRE="Mujeres administrativas" PADRE="0" REGISTROS="20" TEXTO="Mujeres administrativas"><NODO CAM_PFS_SEX="M" DETALLE="[ Sexo = Mujer ]" ID="1" ID_FILTRO="19" NOMBRE="Sexo" PADRE="0"><NODO CAM_DEM_COD_OCU="4110" CAM_DEM_EXP_OCU="" CAM_DEM_OCU_EXP_MAX="" CAM_DEM_OCU_EXP_MIN="" DETALLE="[ Ocupación = Administrativo ]" ID="2" ID_FILTRO="10" NOMBRE="Administrativas" PADRE="1"/></NODO></RAIZ>',
 'SELECT * FROM API_BUSQ_PARAM', '0', NULL, 'gestor'),
(3, 'Servicios de formación', DATEADD(DAY, -30, CURRENT_DATE), DATEADD(DAY, -25, CURRENT_DATE), DATEADD(DAY, -25, CURRENT_DATE), '02', 10,
 '<RAIZ ID="0" NOMBRE="Servicios de formación" PADRE="0" REGISTROS="10" TEXTO="Servicios de formación"><NODO CAM_DEM_COD_SER="310" DETALLE="[ Servicio = Curso de formación ocupacional ]" ID="1" ID_FILTRO="29" NOMBRE="Formación ocupacional" PADRE="0"/></RAIZ>',
 'SELECT * FROM API_BUSQ_PARAM', '0', NULL, 'gestor'),
(4, 'Tutelados de la tutora Pons', DATEADD(DAY, -40, CURRENT_DATE), DATEADD(DAY, -35, CURRENT_DATE), DATEADD(DAY, -35, CURRENT_DATE), '04', 30,
 '<RAIZ ID="0" NOMBRE="Tutelados de la tutora Pons" PADRE="0" REGISTROS="30" TEXTO="Tutelados de la tutora Pons"><NODO CAM_DEM_TCP_ID_TUT="T02" CAM_NINGUNO="false" DETALLE="[ Tutor = Montserrat Pons ]" ID="1" ID_FILTRO="80" NOMBRE="Tutora" PADRE="0"/></RAIZ>',
 'SELECT * FROM API_BUSQ_PARAM', '1', '01', 'gestor'),
(5, 'Hombres (caducada)', DATEADD(DAY, -60, CURRENT_DATE), DATEADD(DAY, -58, CURRENT_DATE), DATEADD(DAY, -58, CURRENT_DATE), '05', 5,
 '<RAIZ ID="0" NOMBRE="Hombres (caducada)" PADRE="0" REGISTROS="5" TEXTO="Hombres (caducada)"><NODO CAM_PFS_SEX="H" DETALLE="[ Sexo = Hombre ]" ID="1" ID_FILTRO="19" NOMBRE="Sexo" PADRE="0"/></RAIZ>',
 'SELECT * FROM API_BUSQ_PARAM', '1', NULL, 'gestor');

INSERT INTO RESULTADOS (DBP_ID, PER_COD, BPR_EST) VALUES
(2, 1, '00'), (2, 3, '00'), (2, 5, '00'), (2, 11, '00'),
(3, 1, '00'), (3, 7, '01'), (3, 11, '00'),
(4, 3, '02'), (4, 6, '02'), (4, 11, '02');
